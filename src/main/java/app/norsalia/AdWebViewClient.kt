/*
 * Drives an ad WebView's visibility across one page load. Each start hides the view and shows the
 * spinner, error callbacks raise a flag, and the finish callback reveals the view only if the flag
 * stayed clear. Web links tapped inside the ad open outside the WebView.
 */
package app.norsalia

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * Shows the ad only after a load whose page reported no errors; otherwise it stays hidden.
 */
internal class AdWebViewClient(
    private val holder: TableHolder.Ad,
    private val webView: WebView,
    private val progressBar: ProgressBar
) :
    WebViewClient() {

    /**
     * Cleared at every page start, so an error only suppresses the load in which it occurred.
     */
    private var loadFailed = false

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        loadFailed = false
        webView.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // This older callback carries no frame information, so every error it reports fails the
        // load.
        super.onReceivedError(view, errorCode, description, failingUrl)
        onLoadFailed()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // A failed image or script leaves the page itself loaded; only the page's own failure counts.
        if (request?.isForMainFrame == true) onLoadFailed()
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        // Unlike the HTTP and resource errors, any SSL error fails the load, whichever resource it
        // came from.
        onLoadFailed()
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        // Error status codes on images or scripts are ignored; only an error response for the main
        // document hides the ad.
        if (request?.isForMainFrame == true) onLoadFailed()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webView.visibility = if (loadFailed) View.INVISIBLE else View.VISIBLE
        progressBar.visibility = View.GONE
    }

    private fun onLoadFailed() {
        loadFailed = true
    }

    /**
     * An http or https URL goes to an ACTION_VIEW intent on the holder's activity and returns
     * true, so the WebView stays on the ad. Any other scheme, or a null URL, returns false and the
     * WebView loads it itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url?.startsWith("http://") == true || url?.startsWith("https://") == true) {
            holder.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        } else {
            return false
        }
    }
}
