/*
 * Shows a full-screen web page picked by an intent extra, but only after a reachability check says
 * the network is up. onCreate reads the URL, binds views and starts the check on an I/O thread.
 * Its answer arrives on the main thread and either loads the page or swaps the web view for a
 * no-network view. The check's Disposable is shared with onPause, which cancels it, and with
 * onResume, which reruns it while no page has been loaded. Navigations the page starts are handed
 * to other apps rather than loaded in place.
 */
package brinotra.com.studymate.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AboutWebActivity extends AppCompatActivity {

    /**
     * Set in onSubscribe of the reachability check; disposed in onPause.
     */
    Disposable subscription;
    private WebView webView;
    private TextView noNetworkView;
    private ProgressBar progressBar;
    /**
     * Page to load; stays empty when the extra is missing, is 2, or has any other unlisted value.
     */
    String url="";
    List<String> urlHistory=new ArrayList<>();
    /**
     * Empty until prepareWebView loads a page; onResume reruns the check only while it is empty.
     */
    String currentUrl ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main3);
        // getSupportActionBar() can return null, and the catch keeps that from ending onCreate.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("AboutWebActivity", "onCreate: can't hide toolbar ", e);
        }
        // The URL is read first because prepareWebView, reached through checkNetwork, loads it.
        readUrlFromIntent();
        initViews();

        checkNetwork();
    }


    private void readUrlFromIntent() {
        if (getIntent() != null) {
            if (getIntent().getIntExtra("EXTRA_TYPE", 0) == 1)
                url="http://www.appsite.example/apbout";
            else if (getIntent().getIntExtra("EXTRA_TYPE", 0) == 2)
                url="";
            else if(getIntent().getIntExtra("EXTRA_TYPE", 0) == 3)
                url="http://www.appsite.example/aphelp";
        }

    }

    private void initViews() {
        webView = findViewById(R.id.about_web_view);
        // progressBar is assigned a few lines below; this callback only runs once a page starts
        // loading, which happens later in prepareWebView.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Below 100 the bar is shown and at 100 it is hidden, so it stays up for the whole
                // load.
                if (progress < 100 && progressBar.getVisibility() != ProgressBar.VISIBLE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
            }
        });
        noNetworkView=findViewById(R.id.about_no_network);
        progressBar=findViewById(R.id.about_progress_bar);
    }

    private void checkNetwork() {
        // The check runs on the I/O scheduler and answers on the main thread, since both outcomes
        // change views.
        ConnectivityUtils.isGoogleReachable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription=d;
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if(aBoolean){
                            prepareWebView();
                        }else{
                            try {
                                showNetworkError();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A failed check is handled the same way as an unreachable network.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("AboutWebActivity", "onError: problem checking network "
                        ,e );
                        try {
                            showNetworkError();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
        });
    }

    private void showNetworkError() {
        Log.d("AboutWebActivity", "showNetworkError: called");
        showEmptyPage();

    }

    private void showEmptyPage() {
        Log.d("AboutWebActivity", "showEmptyPage: called");
        progressBar.setVisibility(View.INVISIBLE);
        // GONE rather than INVISIBLE, so the web view gives up its layout space to the no-network
        // view.
        webView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
    }

    private void prepareWebView() {
        Log.d("AboutWebActivity", "prepareWebView: called");
        // Returning true for every URL keeps the web view from navigating on its own; each link
        // goes to whatever app handles ACTION_VIEW, and when none does the failure is only logged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    if (url.contains("_blank")) {
                    }
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("AboutWebActivity", "shouldOverrideUrlLoading: no app opens " + url, e);
                }
                return true;
            }
        });
        webView.loadUrl(url);
        // Recording the loaded URL stops onResume from rerunning the network check.
        currentUrl=url;
    }

    @Override
    protected void onResume() {
        Log.d("AboutWebActivity", "onResume: called");
        super.onResume();
        // A check that onPause cancelled before it answered runs again.
        if (subscription != null && subscription.isDisposed() && currentUrl.isEmpty()) checkNetwork();

    }

    @Override
    protected void onPause() {
        Log.d("AboutWebActivity", "onPause: called");
        super.onPause();
        try {
            // Cancelling here keeps a late answer from touching views while paused; currentUrl is
            // left as it was, which is what onResume tests.
            if (subscription != null)
                subscription.dispose();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // With no history the default back runs; otherwise the last entry is removed and loaded,
        // so history [a, b] loads b and leaves [a].
        if(urlHistory.size()==0)
            super.onBackPressed();
        else{
            currentUrl=urlHistory.remove(urlHistory.size()-1);
            webView.loadUrl(currentUrl);
        }
    }
}
