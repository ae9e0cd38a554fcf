/*
 * Lets the user sign in to Facebook with the SDK login button, and to Instagram through its OAuth
 * authorization page shown in a WebView, or log out of Instagram. The WebView client checks every
 * navigation: a URL starting with the configured redirect URI is read for its code parameter,
 * which goes to the presenter's onCodeGot, and any other URL is loaded in the same WebView. After
 * onViewCreated, showInstagramBlock switches between the login page and the logout link. Facebook
 * login results come back through onActivityResult, which has to forward them to the callback
 * manager.
 */
package com.evvolor.app.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.photo.fly.app.R;
import com.evvolor.app.interfaces.views.SocialViewActions;
import com.evvolor.app.presenters.SocialPresenter;

import java.util.Collections;

/**
 * Class for authentication in social networks
 */
public class SocialActivity extends BaseTemplateActivity<SocialPresenter> implements SocialViewActions {

    @Bind(R.id.authButton) LoginButton authButton;
    @Bind(R.id.instagram_login_page) WebView instagramLoginPage;
    @Bind(R.id.instagram_logout) TextView instagramLogout;

    private final String TAG = SocialActivity.class.getSimpleName();

    /**
     * Created in onCreate; stays null until then, which onActivityResult checks for.
     */
    private CallbackManager callbackManager;

    @Override
    protected SocialPresenter createPresenter() {
        return new SocialPresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    @Override
    protected void resetView() {
        if (this.getPresenter() != null) {
            this.getPresenter().setView(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_social;
    }

    @Override
    protected boolean isDrawer() {
        return true;
    }

    @Override
    protected int getCheckedMenuItem() {
        return R.id.nav_social;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(this.getString(R.string.app_name));
        // The drawer toggle is given a back arrow icon in place of its usual one.
        this.changeDrawerIcon(R.drawable.ic_arrow_back_white_24dp);

        //facebook authorization
        callbackManager = CallbackManager.Factory.create();
        // Only the user_photos read permission is requested.
        authButton.setReadPermissions(Collections.singletonList("user_photos"));
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            }

            @Override
            public void onCancel() {
                // Cancel and error show the same message, and it is skipped if the activity is
                // already finishing.
                if (!isFinishing()) {
                    Toast.makeText(SocialActivity.this, R.string.fb_login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (!isFinishing()) {
                    Toast.makeText(SocialActivity.this, R.string.fb_login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        instagramLogout.setOnClickListener(view -> {
            if (this.getPresenter() != null) {
                this.getPresenter().onInstagramLogoutClick();
            }
        });

        instagramLoginPage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // A redirect such as the redirect URI followed by "?code=abc" yields "abc", hides
                // the page and passes the code on; a redirect with no or empty code clears cookies
                // and reloads the login page.
                if (url.startsWith(instagramLoginPage.getContext().getString(R.string.instagram_redirect_uri))) {
                    final String code = Uri.parse(url).getQueryParameter("code");
                    if (!TextUtils.isEmpty(code)) {
                        // If there is no presenter the code is dropped and the login page stays
                        // visible.
                        if (SocialActivity.this.getPresenter() != null) {
                            instagramLoginPage.setVisibility(View.GONE);
                            SocialActivity.this.getPresenter().onCodeGot(code);
                        }
                    } else {
                        reloadInstagramPage();
                    }
                } else {
                    // Returning true stops the WebView from handling the URL itself, so
                    // non-redirect URLs are loaded here explicitly.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final Uri uri = request.getUrl();
                if (uri.toString().startsWith(instagramLoginPage.getContext().getString(R.string.instagram_redirect_uri))) {
                    final String code = uri.getQueryParameter("code");
                    if (!TextUtils.isEmpty(code)) {
                        if (SocialActivity.this.getPresenter() != null) {
                            instagramLoginPage.setVisibility(View.GONE);
                            SocialActivity.this.getPresenter().onCodeGot(code);
                        }
                    } else {
                        reloadInstagramPage();
                    }
                } else {
                    view.loadUrl(uri.toString());
                }
                return true;
            }
        });

        if (this.getPresenter() != null) {
            this.getPresenter().onViewCreated();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; otherwise back simply finishes, without opening another
        // screen.
        if (isDrawer() && drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            // Without this forward the Facebook callback registered in onCreate would not receive
            // login results.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void reloadInstagramPage() {
        // Clears all cookies so an earlier Instagram session is not reused and the login form
        // appears again; removeAllCookies is used from API 21 and the older removeAllCookie before
        // it.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            //noinspection deprecation
            cookieManager.removeAllCookie();
        }

        // Builds the authorization URL from the client id and redirect URI resources and asks for
        // a code response, which the WebView client above intercepts.
        instagramLoginPage.loadUrl("https://instagram.com/oauth/authorize/?client_id=" + getContext().getString(R.string.instagram_client_id) + "&response_type=code&redirect_uri=" + getContext().getString(R.string.instagram_redirect_uri));
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void showInstagramBlock(boolean show) {
        // Runs on the UI thread, so it can be called from any thread.
        runOnUiThread(() -> {
            try {
                // show true hides the login page and shows the logout link; false does the reverse
                // and reloads a fresh login page.
                instagramLoginPage.setVisibility(show ? View.GONE : View.VISIBLE);
                instagramLogout.setVisibility(show ? View.VISIBLE : View.GONE);
                if (!show) {
                    reloadInstagramPage();
                }
            } catch (NullPointerException e) {

            }
        });
    }
}
