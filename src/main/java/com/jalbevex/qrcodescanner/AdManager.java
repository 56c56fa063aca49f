/*
 * Manages AdMob banner and interstitial ads for a QrScanActivity. The constructor records the
 * activity and banner layout and, in test mode, registers a request configuration with the SDK
 * before any ad is requested. loadBanner builds one AdView that the pause, resume, destroy, hide,
 * show and remove methods then act on, and each of those does nothing while no banner exists.
 * Interstitials go through loadInterstitial, which stores the loaded ad, and showInterstitial,
 * which either shows that ad or sets showWhenLoaded so that the load callback shows it. Most
 * methods catch exceptions and print the stack trace instead of passing them to the caller.
 */
package com.jalbevex.qrcodescanner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

/**
 * A class for admob banner and interstitial
 */
public class AdManager {

    /**
     * Serves as the test device id and, whenever productionAds is false, as the ad unit id for
     * both the banner and the interstitial.
     */
    private final String placeholderId = "";
    private Context context;
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    public ScannerUtils.ClickHandler onLoadListener, onErrorListener, onCloseListener;
    private RelativeLayout bannerLayout;
    /**
     * Kept besides context because interstitials are shown on an activity, while the banner and
     * resource lookups only need a Context.
     */
    private QrScanActivity activity;
    /**
     * Pending-show flag: showInterstitial sets it when no ad is ready, and it is cleared by the
     * load callback just before that callback shows the ad, or once any ad is shown.
     */
    private boolean showWhenLoaded;
    public boolean adsEnabled;
    /**
     * Becomes true only in hideBanner and false only in showBanner; loadBanner and removeBanner
     * leave it as it is.
     */
    private boolean bannerHidden;
    public boolean bannerEnabled;
    public boolean interstitialEnabled;
    /**
     * Inverse of the constructor's testMode; when true it picks the ad unit ids from resources,
     * and when false it uses placeholderId.
     */
    private boolean productionAds;

    public AdManager(QrScanActivity activity, RelativeLayout bannerLayout, boolean testMode) {
        try {
            this.activity = activity;
            this.context = activity;
            this.bannerLayout = bannerLayout;
            this.productionAds = !testMode;
            // MobileAds.setRequestConfiguration applies to the whole SDK, so the test setting
            // covers every request made afterwards, banner and interstitial alike.
            if (!this.productionAds) {
                List<String> testDeviceIds = Arrays.asList(placeholderId);
                RequestConfiguration configuration =
                        new RequestConfiguration
                                .Builder()
                                .setTestDeviceIds(testDeviceIds)
                                .build();
                MobileAds.setRequestConfiguration(configuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to AdView.pause; the null check makes it a no-op when called before loadBanner.
     */
    public void pauseBanner() {
        try {
            if (bannerView != null) {
                bannerView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeBanner() {
        try {
            if (bannerView != null) {
                bannerView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the AdView but keeps the reference and does not detach the view from bannerLayout.
     */
    public void destroyBanner() {
        try {
            if (bannerView != null) {
                bannerView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new AdView and replaces bannerView, so later hide, show and remove calls
     * affect only the most recent banner; y goes straight to View.setY.
     */
    public void loadBanner(float y) {
        try {
            bannerView = new AdView(context);
            bannerView.setAdSize(AdSize.BANNER);
            if (this.productionAds) {
                bannerView.setAdUnitId(context.getResources().getString(R.string.admbi));
            } else {
                bannerView.setAdUnitId(placeholderId);
            }
            bannerView.setY(y);
            // Set an AdListener for the AdView.
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                }
            });
            // Begin loading the banner.
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerView.loadAd(adRequest);
            // The view is added as soon as the request starts, before the ad has loaded, and
            // bannerHidden is not reset here.
            bannerLayout.addView(bannerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBannerHidden() {
        return bannerHidden;
    }

    /**
     * Detaches the view but keeps bannerView, so showBanner can add the same banner back without a
     * new request.
     */
    public void hideBanner() {
        try {
            if (bannerLayout != null && bannerView != null) {
                bannerLayout.removeView(bannerView);
                bannerHidden = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding a view that already has a parent throws IllegalStateException, so a call made while
     * the banner is still attached is caught and printed, and bannerHidden keeps its value.
     */
    public void showBanner() {
        try {
            if (bannerLayout != null && bannerView != null) {
                bannerLayout.addView(bannerView);
                bannerHidden = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the banner and clears the AdView's child views, but bannerView stays set, so a
     * later showBanner re-adds that same emptied view.
     */
    public void removeBanner() {
        try {
            if (bannerView != null && bannerLayout != null) {
                bannerLayout.removeView(bannerView);
                bannerView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous load and returns at once; the result arrives in the callback below,
     * which stores it in interstitialAd.
     */
    public void loadInterstitial() {
        try {
            String interstitialAdUnitId;
            if (this.productionAds) {
                interstitialAdUnitId = context.getResources().getString(R.string.admfi);
            } else {
                interstitialAdUnitId = placeholderId;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, interstitialAdUnitId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            try {
                                interstitialAd = ad;
                                if (interstitialAd != null) {
                                    // The content callback is attached before any show, so it can
                                    // react when this ad appears or fails to appear.
                                    interstitialAd.setFullScreenContentCallback(
                                            new FullScreenContentCallback() {
                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    // Called when ad fails to show.
                                                    try {
                                                        // A failure to show only raises a toast;
                                                        // interstitialAd and showWhenLoaded stay unchanged
                                                        // here.
                                                        AppContext.getInstance().showToast("The ad failed to show");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    // Called when ad is shown.
                                                    // Set the ad reference to null so you don't show the ad a second time.
                                                    interstitialAd = null;
                                                    // Clearing the flag and calling loadInterstitial
                                                    // right after a show means the next showInterstitial
                                                    // normally finds a fresh ad already stored.
                                                    showWhenLoaded = false;
                                                    loadInterstitial();
                                                }

                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    super.onAdDismissedFullScreenContent();
                                                }

                                                @Override
                                                public void onAdImpression() {
                                                    super.onAdImpression();
                                                }
                                            });
                                    // Honours a showInterstitial call made while nothing was
                                    // loaded; the flag is cleared before show so that the reload
                                    // started by onAdShowedFullScreenContent does not show a
                                    // second ad.
                                    if (showWhenLoaded) {
                                        showWhenLoaded = false;
                                        interstitialAd.show(activity);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            try {
                                // showWhenLoaded is not reset on failure, so a pending show
                                // request stays open and the next successful load shows its ad
                                // immediately.
                                AppContext.getInstance().showToast(loadAdError.getMessage());
                                interstitialAd = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the check to the UI thread through runOnUiThread, which runs it at once when already
     * on that thread. For example, a first call with nothing loaded sets showWhenLoaded and loads;
     * onAdLoaded then shows the ad, and the show clears it and reloads. A second call finds that
     * reloaded ad and shows it directly.
     */
    public void showInterstitial() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.show(activity);
                    } else {
                        showWhenLoaded = true;
                        loadInterstitial();
                    }
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
