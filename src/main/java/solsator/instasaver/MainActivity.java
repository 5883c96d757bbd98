/*
 * Entry activity whose content is a HomeFragment, given the text of a plain-text share intent, or
 * null otherwise. It adds a settings menu entry and shows the rate dialog instead of leaving until
 * App records that the user rated. Purchases go through Billing, and a paid result hides the buy
 * button and both ad containers. getBannerIdRes supplies the banner unit id to BaseAdActivity.
 */
package solsator.instasaver;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import billing.Billing;

/**
 * The home screen: hosts HomeFragment with a link shared into the app, opens the settings, sells
 * premium and asks an unrated user to rate the app on leaving.
 */
public class MainActivity extends BaseAdActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes the activities above it;
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final Fragment createContentFragment() {
        Intent intent = getIntent();
        String url = null;
        // A link shared into the app as plain text prefills the link field.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            url = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        return HomeFragment.newInstance(url);
    }

    @Override
    protected final int getBannerIdRes() {
        return R.string.fb_home_banner_id;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            SettingsActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only a user who has rated leaves on back; anyone else gets the rate dialog and stays on
        // this screen.
        if (App.getInstance().userRated) {
            super.onBackPressed();
        } else {
            RateUsDialog.newInstance(true).show(getSupportFragmentManager(), "rate_us");
        }
    }

    final void purchase(String productId) {
        Billing.purchase(productId, new Billing.PurchaseListener() {
            @Override
            public void onPurchaseResult(String productId, boolean paid) {
                // An unpaid result leaves the ads and the buy button as they were and only shows a
                // message.
                if (!paid) {
                    showSnackbar("The purchase did not go through", Snackbar.LENGTH_LONG);
                    return;
                }
                App.getInstance().markUserPaid();
                // Paid users see neither the buy button nor any ad.
                for (int id : new int[]{R.id.fabBuy, R.id.native_ad_container, R.id.banner_container}) {
                    // findViewById returns null for a view that is not in the current layout, so
                    // each view is checked before it is hidden.
                    View view = findViewById(id);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
