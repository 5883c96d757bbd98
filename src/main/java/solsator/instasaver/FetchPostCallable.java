/*
 * Fetches a post page over HTTP and turns its meta tags into a PostInfo. HomeFragment runs it as a
 * Callable on an io thread. A video tag is preferred over an image tag, and the hashtags are
 * formatted by HomeFragment.formatHashtags.
 */
package solsator.instasaver;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import solsator.instasaver.model.PostInfo;

final class FetchPostCallable implements Callable<PostInfo> {

    final HomeFragment fragment;

    final String url;

    FetchPostCallable(HomeFragment fragment, String url){
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public PostInfo call() throws IOException {
        // Returned as is when the url does not contain sourceHost, or when the page has neither an
        // og:video nor an og:image tag.
        PostInfo postInfo = new PostInfo(null,null,null,false);
        // This is a substring check, so sourceHost may appear anywhere in the url, not only as its
        // host.
        if (url.contains(fragment.sourceHost)){
            Connection connection = new HttpConnection();
            connection.url(url);
            // Blocking GET. An IOException leaves call() and reaches HomeFragment's onError
            // consumer.
            Document doc = connection.get();

            Elements link = doc.getElementsByAttributeValue("property", "og:video");
            Elements hashtags = doc.getElementsByAttributeValue("property", "instapp:hashtags");
            if (link != null && link.size() > 0){
                // Elements.attr reads "content" from the first matched element that has it. The
                // final true marks the post as a video, and the image branch passes false.
                postInfo = new PostInfo(doc.title(), link.attr("content"), HomeFragment.formatHashtags(hashtags),true);
            }
            else {
                link = doc.getElementsByAttributeValue("property","og:image");
                if (link != null && link.size() > 0){
                    postInfo = new PostInfo(doc.title(), link.attr("content"), HomeFragment.formatHashtags(hashtags),false);
                }
            }
        }

        return postInfo;
    }
}
