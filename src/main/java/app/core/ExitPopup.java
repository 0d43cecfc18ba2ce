/*
 * Builds and drives a two-stage exit overlay for a remote-driven screen: an exit panel with
 * cancel, more-games and OK buttons, and a more-games panel with two app banners and a close
 * button. MainController creates it, and its init task calls initViews, which looks up the two
 * panels and then posts the rest of the setup onto the UI thread. That posted setup finds every
 * button and focus overlay, places them from reference coordinates scaled by ServerConfig, loads
 * banner images and attaches one shared click listener and one shared focus listener. showPopup
 * can only work after that setup has run, because it uses cancelButton, which the posted setup
 * assigns. Focus is shown by turning on a separate overlay image, and resetFocusImages hides them
 * all first so only the focused control's frame stays visible.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import zennodex.mobile.tower.MainActivity;
import zennodex.mobile.tower.R;

public class ExitPopup {
    /**
     * Null until initViews copies it from the controller, so resetFocusImages and
     * openApp1/openApp2 depend on initViews having run.
     */
    public MainActivity activity;

    public RelativeLayout exitPopup;    // 종료 팝업
    public RelativeLayout moreGamePopup;    // 추가 게임 팝업

    public ImageView bgImage;
    public ImageView cancelButton;
    public ImageView moreGameButton;
    public ImageView okButton;

    public ImageView cancelFocusImage;
    public ImageView moreGameFocusImage;
    public ImageView okFocusImage;

    public ImageView moreGameApp1Button;
    public ImageView moreGameApp2Button;
    public ImageView moreGameCloseButton;

    public ImageView app1FocusImage;
    public ImageView app2FocusImage;
    public ImageView closeFocusImage;

    final float titleTextSize = 18f;
    final float bodyTextSize = 14f;
    final float buttonTextSize = 19f;

    public MainController mainController;
    public ServerConfig config;

    /**
     * Only keeps references; every view field stays null until the runnable posted by initViews
     * has run.
     */
    public ExitPopup(MainController main) {
        this.mainController = main;
        this.config = main.config;
    }

    // 종료 팝업 표시
    public void showPopup() {
        // Posted through the controller's handler so the visibility and focus changes run on that
        // handler's thread, wherever showPopup is called from. Focus starts on cancel, so an
        // accidental OK press does not close the app.
        ArgsRunnable runnable = new ArgsRunnable() {
            @Override
            public void run() {
                super.run();
                exitPopup.setVisibility(View.VISIBLE);
                cancelButton.requestFocus();
            }
        };

        mainController.handler.post(runnable);
    }

    // 포커스 초기화
    public void resetFocusImages() {
        cancelButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.exit_nobt));
        moreGameButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.exit_moregamebt));
        okButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.exit_yesbt));

        cancelFocusImage.setVisibility(View.GONE);
        moreGameFocusImage.setVisibility(View.GONE);
        okFocusImage.setVisibility(View.GONE);

        moreGameCloseButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.exit_moregame_closebt));

        closeFocusImage.setVisibility(View.GONE);
        app1FocusImage.setVisibility(View.GONE);
        app2FocusImage.setVisibility(View.GONE);
    }

    // UI 요소 초기화
    public void initViews() {
        activity = mainController.activity; // Context

        exitPopup = activity.findViewById(R.id.exit_popup);
        moreGamePopup = activity.findViewById(R.id.moregame); // moregame은 view 이름

        exitPopup.post(new Runnable() {
            @Override
            public void run() {
                // Visibility for the second app banner, GONE unless the config check further down
                // turns it on.
                int mgv = View.GONE;
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel hides both panels. More-games swaps to the second panel and
                        // focuses the first banner. Close hides both and hands focus back to the
                        // web view. OK ends the app. Either banner opens its store link first and
                        // then ends the app.
                        switch (v.getId()) {
                            case R.id.exit_popup_cancel_btn:
                                moreGamePopup.setVisibility(View.GONE);
                                exitPopup.setVisibility(View.GONE);
                                break;
                            case R.id.exit_popup_moregame_btn:
                                moreGamePopup.setVisibility(View.VISIBLE);
                                exitPopup.setVisibility(View.GONE);
                                moreGameApp1Button.requestFocus();
                                break;
                            case R.id.exit_popup_ok_btn:
                                mainController.finishApp();
                                break;
                            case R.id.moregame_close_btn:
                                exitPopup.setVisibility(View.GONE);
                                moreGamePopup.setVisibility(View.GONE);
                                mainController.webView.requestFocus();
                                break;
                            case R.id.moregame_app1:
                                openApp1();
                                mainController.finishApp();
                                break;
                            case R.id.moregame_app2:
                                openApp2();
                                mainController.finishApp();
                                break;
                        }
                    }
                };

                View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean isFocused) {
                        // Only focus gains act; the newly focused view's call to resetFocusImages
                        // already clears the previous frame, so loss events need no work.
                        if (!isFocused) {
                            return;
                        }
                        resetFocusImages();
                        switch (view.getId()) {
                            case R.id.exit_popup_cancel_btn:
                                cancelFocusImage.setVisibility(View.VISIBLE);
                                break;
                            case R.id.exit_popup_moregame_btn:
                                moreGameFocusImage.setVisibility(View.VISIBLE);
                                break;
                            case R.id.exit_popup_ok_btn:
                                okFocusImage.setVisibility(View.VISIBLE);
                                break;
                            case R.id.moregame_close_btn:
                                closeFocusImage.setVisibility(View.VISIBLE);
                                break;
                            case R.id.moregame_app1:
                                app1FocusImage.setVisibility(View.VISIBLE);
                                break;
                            case R.id.moregame_app2:
                                app2FocusImage.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                };
                String moreGameApp1Url;
                String moreGameApp2Url;
                // Banner URLs combine the server base, a fixed image path, the configured app
                // suffix and a language ending. For example, a suffix of "3" gives
                // ".../Image/exit_moregame_atv_app3.png" for Korean and "..._app3_en.png"
                // otherwise.
                String serverImageUrl = ServerConfig.serverUrl + "Image/exit_moregame_atv_app";

                if (ServerConfig.isKorean()) {
                    moreGameApp1Url = serverImageUrl + ServerConfig.moreGameApp1 + ".png";
                    moreGameApp2Url = serverImageUrl + ServerConfig.moreGameApp2 + ".png";
                } else {
                    moreGameApp1Url = serverImageUrl + ServerConfig.moreGameApp1 + "_en.png";
                    moreGameApp2Url = serverImageUrl + ServerConfig.moreGameApp2 + "_en.png";
                }

                if (config != null) {
                    // Second banner visibility: a value of null or "GONE" keeps it hidden, and any
                    // other string, such as "VISIBLE", shows it. Only moreGameApp2Button uses mgv;
                    // its focus overlay is placed regardless.
                    if (ServerConfig.moreGameAppVisible != null && !ServerConfig.moreGameAppVisible.equals("GONE")) {
                        mgv = View.VISIBLE;
                    } else {
                        mgv = View.GONE;
                    }
                }

                // Background
                bgImage = activity.findViewById(R.id.exit_popup_bg);
                // All coordinates are in a reference layout that placeView scales. With both
                // scales at 1.5, this background lands at x 525, y 247.5, with a size of 900 by
                // 585.
                placeView(bgImage, 350, 165, 600, 390);

                // cancel button
                cancelButton = exitPopup.findViewById(R.id.exit_popup_cancel_btn);
                placeView(cancelButton, 424, 425, 121, 88);

                // more game button
                moreGameButton = exitPopup.findViewById(R.id.exit_popup_moregame_btn);
                placeView(moreGameButton, 570, 425, 161, 88);

                // ok button
                okButton = exitPopup.findViewById(R.id.exit_popup_ok_btn);
                placeView(okButton, 756, 425, 121, 88);

                // cancel focus
                cancelFocusImage = exitPopup.findViewById(R.id.exit_popup_cancel_btn_f);
                // Each focus frame sits behind its button as a larger border. Against the cancel
                // button (424, 425, 121×88), it starts 18 units left and 14 up, and is 36 wider
                // and 29 taller.
                placeView(cancelFocusImage, 406, 411, 157, 117);

                // more game focus
                moreGameFocusImage = exitPopup.findViewById(R.id.exit_popup_moregame_btn_f);
                placeView(moreGameFocusImage, 552, 411, 197, 117);

                // ok focus
                okFocusImage = exitPopup.findViewById(R.id.exit_popup_ok_btn_f);
                placeView(okFocusImage, 738, 411, 157, 117);

                // close
                moreGameCloseButton = moreGamePopup.findViewById(R.id.moregame_close_btn);
                placeView(moreGameCloseButton, 931, 44, 40, 43);

                // app1
                moreGameApp1Button = moreGamePopup.findViewById(R.id.moregame_app1);
                // The bundled drawable shows while the remote banner loads and stays if the load
                // fails; Glide takes its context from the login handler.
                Glide.with(mainController.loginHandler.context).load(moreGameApp1Url).placeholder(R.drawable.exit_moregame_atv_app1).into(moreGameApp1Button);
                placeView(moreGameApp1Button, 309, 102, 662, 254);

                // app2
                moreGameApp2Button = moreGamePopup.findViewById(R.id.moregame_app2);
                moreGameApp2Button.setVisibility(mgv);
                Glide.with(mainController.loginHandler.context).load(moreGameApp2Url).placeholder(R.drawable.exit_moregame_atv_app2).into(moreGameApp2Button);
                placeView(moreGameApp2Button, 309, 371, 662, 254);

                // close focus
                closeFocusImage = moreGamePopup.findViewById(R.id.moregame_close_btn_f);
                placeView(closeFocusImage, 912, 25, 78, 81);

                // app1 focus
                app1FocusImage = moreGamePopup.findViewById(R.id.moregame_app1_f);
                placeView(app1FocusImage, 290, 83, 700, 292);

                // app2 focus
                app2FocusImage = moreGamePopup.findViewById(R.id.moregame_app2_f);
                placeView(app2FocusImage, 290, 352, 700, 292);

                // Listeners are attached only after every view field is assigned, because both
                // callbacks, and resetFocusImages through them, use all of those fields.
                cancelButton.setOnClickListener(clickListener);
                moreGameButton.setOnClickListener(clickListener);
                okButton.setOnClickListener(clickListener);
                moreGameCloseButton.setOnClickListener(clickListener);
                moreGameApp1Button.setOnClickListener(clickListener);
                moreGameApp2Button.setOnClickListener(clickListener);

                cancelButton.setOnFocusChangeListener(focusChangeListener);
                moreGameButton.setOnFocusChangeListener(focusChangeListener);
                okButton.setOnFocusChangeListener(focusChangeListener);
                moreGameCloseButton.setOnFocusChangeListener(focusChangeListener);
                moreGameApp1Button.setOnFocusChangeListener(focusChangeListener);
                moreGameApp2Button.setOnFocusChangeListener(focusChangeListener);
            }
        });
    }

    /**
     * Sizes first, then positions, scaling x and width by widthScale and y and height by
     * heightScale.
     */
    public void placeView(View view, float x, float y, int w, int h) {
        resizeView(view, w,  h);
        view.setX(x * ServerConfig.widthScale);
        view.setY(y * ServerConfig.heightScale);
    }

    /**
     * The view must already have LayoutParams, that is, it must be inside a parent. Scaled sizes
     * are truncated, so 121 × 1.5 = 181.5 becomes 181. Setting the same params object back makes
     * the layout pick up the change.
     */
    public void resizeView(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (w * ServerConfig.widthScale);
        params.height = (int) (h * ServerConfig.heightScale);
        view.setLayoutParams(params);
    }

    /**
     * Fires a VIEW intent for the configured URL and lets the system choose the handling app; the
     * click handler then ends this app.
     */
    public void openApp1() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.moreGameAppUrl1));
        activity.startActivity(intent);
    }

    public void openApp2() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.moreGameAppUrl2));
        activity.startActivity(intent);
    }
}
