/*
 * Activity that shows subscription plans over a muted, looping video and sells them through the
 * Play Billing client. onCreate lays out the views, starts the player, builds the client and
 * connects. A successful connection queries details for every cached sticker's product, and
 * ProductsLoadedTask fills the parallel products and subscriptionItems lists and the adapter.
 * Purchase updates are acknowledged and handed to PurchaseResultTask, and each resume re-queries
 * owned subscriptions. MyApplication.selectedTitle holds the current plan's product ID, and
 * refreshSelection marks that plan in the list.
 */
package com.pribelio.libs.inappbilling;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.WebViewActivity;

import app.adapter.SubscriptionAdapter;
import app.ads.DebugLog;
import app.base.BaseActivity;
import app.billing.SubscriptionChecker;
import cache.AdsCache;
import config.BuildInfo;
import app.listener.SelectionListener;
import app.media2.ToastUtil;
import editor.model.PurchaseInfo;
import editor.model.StickerItem;
import helper.SharedPrefs;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.template.InsetsHelper;
import app.ads.NetworkChecker;
import ui.filter.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Subscriptions extends BaseActivity implements SelectionListener {

    private BillingClient billingClient;
    /**
     * Parallel to subscriptionItems, so index i of both lists describes the same plan; only
     * ProductsLoadedTask fills them.
     */
    List<ProductDetails> products;
    List<StickerItem> subscriptionItems;
    RecyclerView recyclerView;
    SubscriptionAdapter adapter;
    LinearLayout loadingView;
    ProgressBar progressBar;
    /**
     * Created in onCreate before the billing connection starts, because the product-details
     * callback posts to it.
     */
    Handler handler;
    /**
     * Index into products, set by the adapter through onItemSelected; it stays 0 until the user
     * picks a plan.
     */
    private int selectedIndex = 0;

    private PlayerView playerView;
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate so the layout draws under a transparent
        // status bar; initViews offsets the top bar by the inset to make up for this.
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.subscriptionActivity);

        handler = new Handler();
        initViews();
        initPlayer();
        // Purchases made through this client are delivered to onPurchasesUpdated, and pending
        // one-time purchases are enabled.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this::onPurchasesUpdated)
                .build();

        // Connecting comes last because the connection callback queries products and posts to
        // handler, and both need the views and handler set up above.
        startBillingConnection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback follows the activity's visibility: it is paused here and resumed in
        // onResume.
        player.pause();
        playerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.play();
        playerView.onResume();

        // This runs on every resume, so subscriptions owned or acknowledged elsewhere are picked
        // up whenever the screen returns to the front.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                this::onPurchasesQueried
        );
    }

    /**
     * Only PURCHASED entries count. Unacknowledged ones go through handlePurchase to be
     * acknowledged, and acknowledged ones make their first product the current plan. When there
     * are several, the last one processed sets selectedTitle.
     */
    private void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                if (!purchase.isAcknowledged()) {
                    handlePurchase(purchase);
                } else if (purchase.getProducts().size() > 0) {
                    MyApplication.selectedTitle = purchase.getProducts().get(0);
                    refreshSelection();
                }
            }
        }
    }

    /**
     * Connects the billing client. A successful setup triggers the product query, a non-OK setup
     * does nothing further, and a lost service connection reconnects at once by calling this
     * method again.
     */
    void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                startBillingConnection(); // retry
            }
        });

    }

    /**
     * Turns product IDs into a query list and types each one as a subscription product; order and
     * duplicates are kept as given.
     */
    private ImmutableList<QueryProductDetailsParams.Product> createProductList(List<String> productIds) {
        ImmutableList.Builder<QueryProductDetailsParams.Product> builder = ImmutableList.builder();
        for (String productId : productIds) {
            builder.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        return builder.build();
    }

    /**
     * Plays AdsCache.stickerSource muted and on endless repeat in the header. An exception while
     * building the source is caught and ignored, which leaves the player empty while the screen
     * stays usable.
     */
    private void initPlayer() {
        playerView = findViewById(ViewIds.playerView);
        player = new ExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();
        playerView.setPlayer(player);
        try {
            MediaItem mediaItem = MediaItem.fromUri(AdsCache.stickerSource);
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            player.setVolume(0f);
            player.setMediaSource(mediaSource);
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.prepare();
            player.play();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the empty plan lists, wires the buttons and sizes the header. The loading overlay is
     * shown here and stays up until product details load or a billing callback hides it.
     */
    private void initViews() {
        products = new ArrayList<>();
        subscriptionItems = new ArrayList<>();
        recyclerView = findViewById(ViewIds.planList);

        loadingView = findViewById(ViewIds.loadingLayout);
        loadingView.setVisibility(View.VISIBLE);

        progressBar = findViewById(ViewIds.progressBar);

        TextView buyButton = findViewById(ViewIds.continueButton);
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FFAB17"),
                        Color.parseColor("#FC3A54"),
                        Color.parseColor("#BE279A"),
                        Color.parseColor("#702E8E")}
        );
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(this, 23f));
        buyButton.setBackground(gradientDrawable);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every button that leads to the network checks connectivity first and returns
                // early when offline.
                if (!NetworkChecker.isConnected(Subscriptions.this, true)) {
                    return;
                }
                // Guards against a tap before products load; selectedIndex indexes products, which
                // stays aligned with the adapter's items.
                if (products.size() > 0 && selectedIndex >= 0) {
                    // Tapping the plan already recorded as current only shows a toast; any other
                    // plan shows the overlay and starts the purchase flow.
                    if (products.get(selectedIndex).getProductId().equals(MyApplication.selectedTitle)) {
                        ToastUtil.showToast(Subscriptions.this,
                                getString(StringIds.alreadySubscribed));
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        launchPurchaseFlow(products.get(selectedIndex));
                    }
                }
            }
        });

        LinearLayout back = findViewById(ViewIds.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Subscriptions.this.onBackPressed();
            }
        });


        TextView restore = findViewById(ViewIds.restoreButton);
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkChecker.isConnected(Subscriptions.this, true)) {
                    return;
                }
                loadingView.setVisibility(View.VISIBLE);
                // Restore is handed to SubscriptionChecker, and whatever the result, the overlay
                // is hidden and the list is re-marked from selectedTitle.
                new SubscriptionChecker(new SubscriptionChecker.SubscriptionCallback() {
                    @Override
                    public void onSubscriptionResult(boolean isSubscribed) {
                        loadingView.setVisibility(View.GONE);
                        refreshSelection();
                    }
                }, Subscriptions.this).connectBillingClient();
            }
        });

        TextView priv = findViewById(ViewIds.privacyPolicyButton);
        TextView terms = findViewById(ViewIds.termsButton);
        priv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkChecker.isConnected(Subscriptions.this, true)) {
                    return;
                }
                Intent intent = new Intent(Subscriptions.this, WebViewActivity.class);
                intent.putExtra("extra_link", MyApplication.privacyUrl);
                intent.putExtra("extra_link_title", getString(StringIds.privacyPolicy));
                startActivity(intent);
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkChecker.isConnected(Subscriptions.this, true)) {
                    return;
                }
                Intent intent = new Intent(Subscriptions.this, WebViewActivity.class);
                intent.putExtra("extra_link", MyApplication.termsUrl);
                intent.putExtra("extra_link_title", getString(StringIds.termsOfUse));
                startActivity(intent);
            }
        });

        RelativeLayout contentView = findViewById(ViewIds.contentLayout);
        LinearLayout playerContainer = findViewById(ViewIds.playerContainer);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The content area is made square from the screen width, and the video container gets six
        // tenths of it. The integer math divides first, so a width of 1080 pixels gives 108 * 6 =
        // 648.
        contentView.getLayoutParams().height = displayMetrics.widthPixels;
        playerContainer.getLayoutParams().height = displayMetrics.widthPixels / 10 * 6;

        LinearLayout topBarView = findViewById(ViewIds.topBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBarView.getLayoutParams();
        // Pushes the top bar below the status bar, which the full-screen layout flags would
        // otherwise let it overlap.
        layoutParams.topMargin = new InsetsHelper().getTopInset(this);
    }

    /**
     * Listener for purchases started by launchPurchaseFlow. An OK result with purchases
     * acknowledges each one, and an OK result with a null list only hides the overlay. Any other
     * code goes to BillingErrorTask. Every result is logged with its code and debug message.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                runOnUiThread(new HideLoadingTask(this));
            }
        } else {
            runOnUiThread(new BillingErrorTask(this, billingResult));
        }
        DebugLog.log("purchase listener :- " + billingResult.getResponseCode() + "   " + billingResult.getDebugMessage());
    }

    /**
     * Acknowledges a completed purchase and passes the outcome to PurchaseResultTask on the UI
     * thread; a purchase in any other state, such as pending, only hides the overlay.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onPurchaseAcknowledged(purchase, billingResult));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            });

        }
    }

    private void onPurchaseAcknowledged(Purchase purchase, BillingResult result) {
        runOnUiThread(new PurchaseResultTask(this, result, purchase));
    }

    /**
     * Opens the Play purchase sheet for one plan using its first subscription offer, so the
     * product must have at least one offer. When any listed plan is already flagged subscribed,
     * the flow replaces the old subscription in DEFERRED replacement mode instead of starting a
     * separate one.
     */
    void launchPurchaseFlow(ProductDetails productDetails) {

        ImmutableList<BillingFlowParams.ProductDetailsParams> productParams = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                        .build()
        );

        boolean isSubscribed = false;
        for (int i = 0; i < subscriptionItems.size(); i++) {
            if (subscriptionItems.get(i).isSubscribed()) {
                isSubscribed = true;
                break;
            }
        }

        BillingFlowParams billingFlowParams;
        if (isSubscribed) {
            // An existing subscription is replaced using its stored purchase token.
            PurchaseInfo purchaseInfo = parseSubscriptionReceipt(new SharedPrefs().getPref(this, "subscriptionReceipt"));
            // The token comes from the receipt saved by PurchaseResultTask; if the receipt parses
            // to null, an empty token is passed instead.
            String purchaseToken = purchaseInfo != null
                    ? purchaseInfo.getPurchaseToken()
                    : "";
            BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(purchaseToken)
                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED)
                    .build();

            billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productParams)
                    .setSubscriptionUpdateParams(updateParams)
                    .build();
        } else {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productParams)
                    .build();
        }



        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Marks the item whose product ID equals selectedTitle and clears the rest, then updates the
     * adapter; wrapping it in runOnUiThread lets any callback call it. With no match, pos stays 0,
     * so the adapter highlights the first row while no item is flagged. With matches at 1 and 3,
     * the last one wins and pos is 3.
     */
    final void refreshSelection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int pos = 0;
                for (int i = 0; i < subscriptionItems.size(); i++) {
                    if (subscriptionItems.get(i).getProductId().equals(MyApplication.selectedTitle)) {
                        subscriptionItems.get(i).setSelected(true);
                        pos = i;
                    } else {
                        subscriptionItems.get(i).setSelected(false);
                    }
                }
                // The adapter is null until product details first load; until then,
                // subscriptionItems is also empty.
                if (adapter != null) {
                    adapter.selectItem(pos);
                    adapter.refresh();
                }
            }
        });
    }

    /**
     * Decodes the saved purchase JSON into PurchaseInfo with Gson, which returns null for a null
     * string.
     */
    private PurchaseInfo parseSubscriptionReceipt(String receipt) {

        Gson gson = new Gson();
        return gson.fromJson(receipt, PurchaseInfo.class);
    }

    /**
     * Adapter callback that records the tapped row for the buy button.
     */
    @Override
    public void onItemSelected(int position) {
        this.selectedIndex = position;
    }

    /**
     * Requests details for every cached sticker's product ID, in cache order, and
     * onProductDetailsLoaded handles the reply.
     */
    @SuppressLint("SetTextI18n")
    void queryProductDetails() {
        List<String> pids = new ArrayList<>();
        for (int i = 0; i < AdsCache.stickers.size(); i++) {
            pids.add(AdsCache.stickers.get(i).getProductId());
        }
        ImmutableList<QueryProductDetailsParams.Product> productList = createProductList(pids);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams, (billingResult, productDetailsList) -> {
                    onProductDetailsLoaded(billingResult, productDetailsList);
                }
        );
    }

    private void onProductDetailsLoaded(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // The list is used whatever the billing result, and ProductsLoadedTask keeps only the
        // products that match cached stickers.
        handler.postAtTime(new ProductsLoadedTask(this, productDetailsList), 1000L);
    }

    @Override
    public void onBackPressed() {
        // The activity returns RESULT_OK with the caller's export flag only when premium is
        // active, and it hides the ad overlay if it was opened from a template preview. Otherwise
        // it finishes with the default result.
        if (BuildInfo.isPremium()) {
            boolean exportVideo = getIntent().getBooleanExtra("extra_is_export_video", false);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra_is_export_video", exportVideo);
            setResult(RESULT_OK, resultIntent);

            boolean videoPreviewAd = getIntent().getBooleanExtra("extra_is_from_template_preview_video", false);
            if (videoPreviewAd) {
                MyApplication.getInstance().hideAdOverlay();
            }

        }
        finish();
    }
}
