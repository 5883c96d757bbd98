package solsator.instasaver;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.a.a.c;

import solsator.instasaver.model.PostInfo;

/**
 * Never returns null. If the URL lacks fragment.sourceHost, or the page has neither media tag, the
 * result has null fields and false. Page load errors propagate as IOException.
 */
final class FetchPostCallable implements Callable<PostInfo> {

    final HomeFragment fragment;

    final String url;

    FetchPostCallable(HomeFragment fragment, String url){
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public PostInfo call() throws IOException {
        PostInfo postInfo = new PostInfo(null,null,null,false);
        if (url.contains(fragment.sourceHost)){
            String rawLink = url;

            org.a.a_2 parser = new c();
            parser.a(rawLink);
            org.a.c.g doc = parser.a();

            org.a.e.c link = doc.c("property", "og:video");
            org.a.e.c hashtags = doc.c("property", "instapp:hashtags");
            // og:video takes precedence over og:image. The last argument records which one was
            // found. Hashtags are read the same way in both cases.
            if (link != null && link.size() > 0){
                postInfo = new PostInfo(doc.d(), link.a("content"), HomeFragment.formatHashtags(hashtags),true);
            }
            else {
                link = doc.c("property","og:image");
                if (link != null && link.size() > 0){
                    postInfo = new PostInfo(doc.d(), link.a("content"), HomeFragment.formatHashtags(hashtags),false);
                }
            }
        }

        return postInfo;
    }
}
