/*
 * Pulls a button link out of page HTML that a WebView's JavaScript bridge passes to showSource.
 * Once markReady has been called and no link is stored yet, findHermesLink scans anchors with
 * role=button for an href containing "/hermes". A relative href is made absolute, then stored, and
 * the listener is notified. reset clears all three state fields so another page can be parsed. The
 * state methods are synchronized because bridge calls arrive on a different thread from the UI.
 */
package com.sydevia.activity.cloud.presenter;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sydevia.utils.DebugLog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class PayPalJavaScriptParser {
    public boolean ready = false;
    public boolean linkFound = false;
    public String buttonLink = null;
    public ButtonLinkListener listener = null;

    public interface ButtonLinkListener {
        void onButtonLinkFound(PayPalJavaScriptParser parser, String link);
    }

    public synchronized String getButtonLink() {
        return buttonLink;
    }

    public synchronized boolean isLinkFound() {
        // A null or empty link reports false even when linkFound is set.
        if (buttonLink == null || buttonLink.length() == 0) {
            return false;
        }

        return linkFound;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public final String findHermesLink(String html) {
        String result = null;
        try {
            // Empty hrefs and "#" placeholders are skipped, and the first href containing
            // "/hermes" wins. Any parse exception yields null.
            for (Element element : Jsoup.parse(html).select("a[role=button]")) {
                String linkHref = element.attr("href");
                if (linkHref == null || linkHref.length() == 0) {
                    continue;
                }
                if (linkHref.equals("#")) {
                    Log.d("WEB_VIEW_TEST", "maybe not support in this country.");
                    continue;
                }
                if (linkHref.contains("/hermes")) {
                    result = linkHref;
                    break;
                }
            }

        } catch (Exception e) {
            DebugLog.logErrorMessage("WEB_VIEW_TEST", "parse failed: " + e.toString());
            result  = null;
            e.printStackTrace();
        }
        return result;
    }

    public synchronized void reset() {
        ready = false;
        linkFound = false;
        buttonLink = null;
    }

    public void setListener(ButtonLinkListener listener) {
        this.listener = listener;
    }

    public synchronized void markReady() {
        Log.i("WEB_VIEW_TEST", "PayPalInJavaScriptParser.setReady()");
        ready = true;
    }

    /** 获取网页的源代码 */
    @JavascriptInterface
    public synchronized void showSource(String html) {
        // Pages are ignored until markReady runs and after a link is stored, so the listener fires
        // at most once between resets.
        if (ready && !linkFound) {
            String buttonLink = findHermesLink(html);
            Log.i("WEB_VIEW_TEST", "buttonLink: " + buttonLink);
            if (buttonLink != null && buttonLink.length() > 0) {
                // An href that does not start with "https" gets the fixed https host prefix, so
                // "/hermes?x" becomes an absolute link.
                if (!buttonLink.startsWith("https")) {
                    buttonLink = "https://www.paypal.com" + buttonLink;
                }
                this.buttonLink = buttonLink;
                linkFound = true;
                if (listener != null) {
                    // The listener runs while this parser's lock is held.
                    listener.onButtonLinkFound(this, buttonLink);
                }
            }
        }
    }

    /**
     * Exposed to the page script but ignores its argument.
     */
    @JavascriptInterface
    public void showDescription(String str) {
    }
}
