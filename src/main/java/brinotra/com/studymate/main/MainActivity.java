/*
 * Hosts the home screen: a full-screen layout whose fragment container is measured first so its
 * height can be handed to a MainFragment, plus a floating button that opens and closes a
 * three-item menu. The fragment reports scrolling back through enableFabMenu and disableFabMenu,
 * which show or hide the button only while the menu is closed. Opening the menu shifts the three
 * item layouts by changing their margins, starts reveal animations and wires item clicks; closing
 * reverses the margins and clears the clicks, with menuOpen as the shared flag. Each resume
 * fetches app settings and, when the reported version exceeds a fixed saved version, shows an
 * update dialog after a delay; each pause clears that subscription.
 */
package brinotra.com.studymate.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import brinotra.com.studymate.BaseActivity;
import brinotra.com.studymate.R;
import brinotra.com.studymate.data.DbCopyHelper;
import brinotra.com.studymate.settings.AboutWebActivity;
import brinotra.com.studymate.settings.profile.ProfileActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppSettings;
import unnamed.MessageDialog;
import unnamed.ThemeDialog;
import unnamed.ToastHelper;

public class MainActivity extends BaseActivity implements MainFragment.FabMenuListener {
    private static DbCopyHelper localStore;
    MainFragment mainFragment;
    /**
     * Measured height of the fragment container in pixels, captured on the first layout pass where
     * it is above zero and passed to MainFragment.
     */
    private int parentHeight;
    /**
     * True during the 1750 ms window after a first back press; a second press inside that window
     * leaves the screen.
     */
    private boolean exitPending = false;
    /**
     * Holds the settings subscriptions made by checkAppVersion; clear in onPause disposes them but
     * keeps the container usable for the next resume.
     */
    private CompositeDisposable disposables;
    private MainViewModel dataManager;

    private FloatingActionButton menuFab;
    /**
     * Open or closed state of the fab menu. enableFabMenu, disableFabMenu and the reveal-animation
     * end callbacks all read it, so it must change together with the show and hide steps.
     */
    private boolean menuOpen;
    private ConstraintLayout fab1Layout, fab2Layout, fab3Layout;
    /**
     * Layout params of the three item layouts, read again from the views on every show and hide
     * before their margins are shifted.
     */
    private FrameLayout.LayoutParams fab1Params, fab2Params, fab3Params;
    private RotateAnimation rotateOpenAnimation, rotateCloseAnimation;
    private Animation revealFab1Animation, hideFab1Animation,
            revealFab2Animation, hideFab2Animation,
            revealFab3Animation, hideFab3Animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws, so these calls come first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A failure to hide the action bar is only logged, so creation continues.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("MyMainActivity", "onCreate: can't hide toolbar ", e);
        }

        initLocalStore(this);
        // Only registers a layout listener here; the fragment is added later, once the container
        // has a measured height, and by then menuFab has been assigned for the fragment's scroll
        // callbacks.
        observeFragmentContainer();
        // initViews assigns menuFab and the item layouts, so it must run before the delayed show
        // and the click listener below, which use them.
        initViews();
        initRotateAnimations();
        showFabAfterDelay();
        setFabClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the version check on every resume; the subscription it creates is cleared again in
        // onPause.
        checkAppVersion();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
        disposeRequests();
    }

    @Override
    public void onBackPressed() {
        // First press sets the flag, shows a toast and schedules the reset 1750 ms later. A second
        // press within that window reaches super.onBackPressed and the default back handling runs.
        if (exitPending) {
            System.gc();
            super.onBackPressed();
        } else {
            exitPending = true;
            ToastHelper.show(this, getString(R.string.click_again_to_exit));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1750);
        }
    }

    // fab menu listeners
    @Override
    public void enableFabMenu() {
        // Acts only while the menu is closed, so scrolling never hides the button while its items
        // are shown. It also reattaches the toggle listener that disableFabMenu removed.
        if (!menuOpen) {
            menuFab.show();
            menuFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFabMenu();
                }
            });
        }
    }

    @Override
    public void disableFabMenu() {
        // Removing the click listener as well keeps the hidden button from toggling the menu.
        if (!menuOpen) {
            menuFab.hide();
            menuFab.setOnClickListener(null);
        }
    }

    // custom fab move
    private void initViews() {
        // dataManager feeds checkAppVersion, and disposables collects the subscriptions it makes.
        dataManager = new MainViewModel(this);
        disposables = new CompositeDisposable();
        menuFab = (FloatingActionButton) findViewById(R.id.fab_custom_layout_main_fab3);
        fab1Layout = (ConstraintLayout) findViewById(R.id.include_main_fab_button1);
        fab2Layout = (ConstraintLayout) findViewById(R.id.include_main_fab_button2);
        fab3Layout = (ConstraintLayout) findViewById(R.id.include_main_fab_button3);
        revealFab1Animation = AnimationUtils.loadAnimation(this, R.anim.anime_fab1_reveal);
        hideFab1Animation = AnimationUtils.loadAnimation(this, R.anim.anime_fab1_hide);
        revealFab2Animation = AnimationUtils.loadAnimation(this, R.anim.anime_fab2_reveal);
        hideFab2Animation = AnimationUtils.loadAnimation(this, R.anim.anime_fab2_hide);
        revealFab3Animation = AnimationUtils.loadAnimation(this, R.anim.anime_fab3_reveal);
        hideFab3Animation = AnimationUtils.loadAnimation(this, R.anim.anime_fab3_hide);
    }

    private void initRotateAnimations() {
        // Turns the main button a quarter turn around its centre, 0 to 90 degrees on open and 90
        // back to 0 on close, each over 300 ms. With fillAfter the final angle is kept, so the
        // button stays turned while the menu is open.
        rotateOpenAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCloseAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOpenAnimation.setFillAfter(true);
        rotateCloseAnimation.setFillAfter(true);
        rotateOpenAnimation.setDuration(300);
        rotateCloseAnimation.setDuration(300);
    }

    private void showFabAfterDelay() {
        // After 4000 ms the main button is set VISIBLE unconditionally, whatever menu state or
        // scroll callbacks came before.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                menuFab.setVisibility(View.VISIBLE);
            }
        }, 4000);
    }

    private void setFabClickListener() {
        // Initial toggle listener; enableFabMenu and disableFabMenu later replace or remove it.
        menuFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
            }
        });
    }

    /**
     * Runs on every open, because clearMenuItemListeners removes the item click handlers on every
     * close.
     */
    private void setMenuItemListeners() {
        // Item 3 opens AboutWebActivity with EXTRA_TYPE 1, item 2 opens it with EXTRA_TYPE 3, and
        // item 1 opens ProfileActivity without extras. Each closes the menu at once and starts its
        // screen 380 ms later, after the 300 ms rotate-back animation has finished.
        fab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, AboutWebActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 380);
                hideFabMenu();
            }
        });
        fab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, AboutWebActivity.class);
                intent.putExtra("EXTRA_TYPE", 3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 380);
                hideFabMenu();
            }
        });
        fab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 380);
                hideFabMenu();
            }
        });
        // The reveal animations are shared objects, so their listeners are set again on each open;
        // the same end logic applies to all three items.
        revealFab1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // menuOpen is already true when a normal open finishes, so an item is set GONE
                // only when the menu was closed before its reveal animation ended.
                if (!menuOpen) {
                    fab1Layout.setVisibility(View.GONE);
                    Log.d("MyMainActivity", "onAnimationEnd: fab 1 gone");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        revealFab2Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!menuOpen) {
                    fab2Layout.setVisibility(View.GONE);
                    Log.d("MyMainActivity", "onAnimationEnd: fab 2 gone");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        revealFab3Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!menuOpen) {
                    fab3Layout.setVisibility(View.GONE);
                    Log.d("MyMainActivity", "onAnimationEnd: fab 3 gone");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void toggleFabMenu() {
        if (menuOpen) {
            hideFabMenu();
        } else
            displayFabMenu();
    }

    private void clearMenuItemListeners() {
        fab3Layout.setOnClickListener(null);
        fab2Layout.setOnClickListener(null);
        fab1Layout.setOnClickListener(null);
    }

    /**
     * Order on close: margins shrink and hide animations start, item clicks are removed, menuOpen
     * becomes false so enable and disable may act again, then the button rotates back.
     */
    private void hideFabMenu() {
        // The item layouts are not set GONE here; they lose clicks and listeners, and become GONE
        // only through a reveal animation that ends with the menu closed.
        animateHideMenu();
        clearMenuItemListeners();
        menuOpen = false;
        menuFab.startAnimation(rotateCloseAnimation);
    }

    private void displayFabMenu() {
        // Items are made VISIBLE, so they take part in layout and show their reveal animations.
        fab1Layout.setVisibility(View.VISIBLE);
        fab2Layout.setVisibility(View.VISIBLE);
        fab3Layout.setVisibility(View.VISIBLE);
        // Listeners are attached after the reveal animations start, and menuOpen is set before the
        // rotation, so the reveal end callbacks see the menu as open.
        animateShowMenu();
        setMenuItemListeners();
        menuOpen = true;
        menuFab.startAnimation(rotateOpenAnimation);
    }

    /**
     * Undoes animateShowMenu by subtracting the same fractions of each item's current size.
     * Example: for items 200 px wide and 50 px tall, each right margin drops by 10 px and the
     * bottom margins drop by 140 (50 × 2.8), 195 (50 × 3.9) and 250 (50 × 5). The int cast
     * truncates, and the change cancels the earlier increase only while the sizes are unchanged.
     */
    private void animateHideMenu() {
        fab1Params = (FrameLayout.LayoutParams) fab1Layout.getLayoutParams();
        fab2Params = (FrameLayout.LayoutParams) fab2Layout.getLayoutParams();
        fab3Params = (FrameLayout.LayoutParams) fab3Layout.getLayoutParams();
        fab1Params.rightMargin -= (int) (fab1Layout.getWidth() * 0.05);
        fab1Params.bottomMargin -= (int) (fab1Layout.getHeight() * 2.8);
        Log.d("MyMainActivity", "hideFabMenu: fab 1 bottom magin " + fab1Params.bottomMargin);
        fab1Layout.setLayoutParams(fab1Params);
        fab1Layout.startAnimation(hideFab1Animation);

        fab2Params.rightMargin -= (int) (fab2Layout.getWidth() * 0.05);
        fab2Params.bottomMargin -= (int) (fab2Layout.getHeight() * 3.9);
        fab2Layout.setLayoutParams(fab2Params);
        fab2Layout.startAnimation(hideFab2Animation);

        fab3Params.rightMargin -= (int) (fab3Layout.getWidth() * 0.05);
        // The factor 5 is an integer, so this product needs no cast.
        fab3Params.bottomMargin -= (fab3Layout.getHeight() * 5);
        fab3Layout.setLayoutParams(fab3Params);
        fab3Layout.startAnimation(hideFab3Animation);

        fab1Layout.setClickable(false);
        fab2Layout.setClickable(false);
        fab3Layout.setClickable(false);
    }

    /**
     * Adds 5 % of each item's width to its right margin and 2.8, 3.9 and 5 times its height to the
     * bottom margins of items 1, 2 and 3. The sizes come from the last layout pass; a view not
     * laid out yet reports 0 and gets no offset.
     */
    private void animateShowMenu() {
        fab1Params = (FrameLayout.LayoutParams) fab1Layout.getLayoutParams();
        fab2Params = (FrameLayout.LayoutParams) fab2Layout.getLayoutParams();
        fab3Params = (FrameLayout.LayoutParams) fab3Layout.getLayoutParams();
        fab1Params.rightMargin += (int) (fab1Layout.getWidth() * 0.05);
        fab1Params.bottomMargin += (int) (fab1Layout.getHeight() * 2.8);

        Log.d("MyMainActivity", "displayFabMenu: bottom marin  " + fab1Params.bottomMargin);
        fab1Layout.setLayoutParams(fab1Params);
        fab1Layout.startAnimation(revealFab1Animation);
        fab1Layout.setClickable(true);

        fab2Params.rightMargin += (int) (fab2Layout.getWidth() * 0.05);
        fab2Params.bottomMargin += (int) (fab2Layout.getHeight() * 3.9);

        fab2Layout.setLayoutParams(fab2Params);
        fab2Layout.startAnimation(revealFab2Animation);
        fab2Layout.setClickable(true);

        fab3Params.rightMargin += (int) (fab3Layout.getWidth() * 0.05);
        fab3Params.bottomMargin += (fab3Layout.getHeight() * 5);

        fab3Layout.setLayoutParams(fab3Params);
        fab3Layout.startAnimation(revealFab3Animation);
        fab3Layout.setClickable(true);
    }

    // waits for the container's first measured height before adding the fragment
    private void observeFragmentContainer() {
        final View container = findViewById(R.id.main_fragment_container);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire several times. A height of 0 is skipped, and the listener
                // removes itself on the first positive height, so the fragment is looked up or
                // added only once.
                int currHeight = container.getMeasuredHeight();
                if (currHeight > 0) {
                    parentHeight = currHeight;
                    Log.d("MyMainActivity", "onGlobalLayout: got height " + currHeight);
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mainFragment = findOrAddMainFragment();
                }
            }
        });
    }

    private MainFragment findOrAddMainFragment() {
        MainFragment fragment;
        // After recreation the fragment manager restores the fragment into the container, so it is
        // reused instead of adding a second copy; a restored fragment keeps the height from its
        // original arguments.
        fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment == null) {
            Log.d("MyMainActivity", "findiOrReplaceFragment: heith " + parentHeight);
            // The height travels to the fragment in its arguments bundle.
            fragment = MainFragment.newInstance(parentHeight);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, fragment)
                    .commit();
        }
        return fragment;
    }

    private static void initLocalStore(Context context) {
        localStore = new DbCopyHelper(context);
        localStore = null;
    }

    private void disposeRequests() {
        disposables.clear();
    }

    // version logic
    private void checkAppVersion() {
        Log.d("MyMainActivity", "checkAppVersion: called");
        // getSettings is subscribed on an io thread and results are delivered on the main thread,
        // where the Handler and dialog below are used.
        dataManager.getSettings().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppSettings>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the disposable lets onPause cancel a settings call that has not
                        // finished.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(final AppSettings settings) {
                        Log.d("MyMainActivity", "checkAppVersion onNext: called");
                        processSettingsData(settings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MyMainActivity", "checkAppVersion , onError: ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void processSettingsData(final AppSettings settings) {
        Log.d("MyMainActivity", "processSettingsData: called with " + settings.getApiVersion());
        // When the force-update flag is set, only a log line is written; the version comparison
        // and prompt happen only when the flag is false.
        if (settings.isForceUpdate()) {
            Log.d("MyMainActivity", "processSettingsData: empty settings data ");
        } else {
            // The installed version is the fixed value 5. Example: apiVersion 6 gives 5 < 6, so
            // the prompt is scheduled; apiVersion 5 or lower does nothing.
            int savedAppVersion = 5;
            Log.d("MyMainActivity", "processSettingsData: saved app version " + savedAppVersion);
            if (isNewVersion(settings.getApiVersion(), savedAppVersion)) {
                // The dialog appears 4000 ms after the settings arrive; settings is final so the
                // runnable can read its url.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promptUpdate(settings.getAppUrl());

                    }
                }, 4000);
            }
        }
    }

    private void promptUpdate(final String appUrl) {
        Log.d("MyMainActivity", "promptUpdate: called with app url " + appUrl);
        // Confirming opens the url with ACTION_VIEW; any exception while building or starting that
        // intent is logged and the click returns normally.
        MessageDialog.showUpdateDialog(this, new ThemeDialog(this), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("MyMainActivity", "onClick: ", e);
                }
            }
        }, getString(R.string.update), getString(R.string.force_update_message), getString(R.string.confirm));
    }

    /**
     * Only a strictly greater server version counts as new; equal versions return false.
     */
    private boolean isNewVersion(int apiVersion, int savedVersion) {
        Log.d("MyMainActivity", "checkVersion: called");
        if (savedVersion < apiVersion) {
            Log.d("MyMainActivity", "checkVersion: new version");
            return true;
        } else {
            Log.d("MyMainActivity", "checkVersion: old version");
            return false;

        }
    }


}
