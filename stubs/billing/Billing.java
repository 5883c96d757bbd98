/*
 * Each purchase is answered on the main looper with the paid flag as it stood when purchase was
 * called.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: a purchase answers later
 * on the main thread, unpaid. Only a test's own call to answerPaidForTests makes it answer paid.
 */
public final class Billing {
    private static boolean answerPaid;

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    private Billing() {
    }

    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public static void purchase(final String productId, final PurchaseListener listener) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, paid);
            }
        });
    }
}
