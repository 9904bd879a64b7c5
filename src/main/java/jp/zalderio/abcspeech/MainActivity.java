/*
 * Full-screen alphabet card. Each touch advances a letter from A to Z and wraps, shows it in upper
 * or lower case on a colour from a preset palette, and speaks it in English when voice is on.
 * Voice and case settings come from the default shared preferences in onCreate and are written
 * back in onPause. Exiting through the menu or the back key first shows an interstitial ad if one
 * is loaded; dialog 0 then confirms the exit, and declining or cancelling it requests a new ad.
 * The navigation bar is hidden on resume and each time the options menu closes.
 */
package jp.zalderio.abcspeech;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    // Menu Items
    private static final int MENU_VOICE = 888;
    /**
     * These ids tie the items added in onCreateOptionsMenu to findItem and to the selection
     * switch, so they only need to be distinct.
     */
    private static final int MENU_CASE = 777;
    private static final int MENU_EXIT = 999;

    // set preference names
    private static final String PREF_VOICE_OUTPUT = "VOICE_OUTPUT";
    /**
     * Both keys hold booleans written by savePreferences and read back with true as the default.
     */
    private static final String PREF_CASE = "CASE";

    // プリセット
    private static int[] BACK_COLOR_BASIC = {Color.BLUE, Color.YELLOW, Color.GREEN, Color.RED,
            0xFFF39800};
    /**
     * A palette is indexed by the letter's char code modulo its length, so its size decides which
     * letters share a colour.
     */
    private static int[] BACK_COLOR_RAINBOW = {0xFFE60012, 0xFFF39800, 0xFFFFF100, 0xFF009944,
            0xFF0068B7, 0xFF1D2088, 0xFF920783};
    private static int[] BACK_COLOR_PASTEL = {0xFFFFBCBC, 0xFFFFBCDD, 0xFFFFBCFF, 0xFFDDBCFF,
            0xFFBCBCFF, 0xFFBCDDFF, 0xFFBCFFFF, 0xFFBCFFDD,
            0xFFBCFFBC, 0xFFDDFFBC, 0xFFFFFFBC, 0xFFFFDDBC};
    private static int[] BACK_COLOR_PURE = {0xFFE60012, 0xFFF39800, 0xFFFFF100, 0xFF8FC31F,
            0xFF009944, 0xFF009E96, 0xFF00A0E9, 0xFF0068B7,
            0xFF1D2088, 0xFF920783, 0xFFE4007F, 0xFFE5004F};
    // ここで使う色のセットを選択
    private static int[] BACK_COLOR = BACK_COLOR_RAINBOW;

    //Field
    private InterstitialAd mInterstitialAd;
    private TextView textView;
    private TextToSpeech tts;
    /**
     * Always held in upper case between 'A' and 'Z'; lower case is applied only when the letter is
     * displayed.
     */
    private char abcLetter;
    private boolean isUpperCase;
    private boolean isVoiceEnabled;
    /**
     * Set true only from the engine callback, when init succeeds and English is available; it
     * controls whether the voice check mark is synced.
     */
    private boolean isTtsEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textView = findViewById(R.id.letterTextView);

        // The letter is not saved, so every new instance of the activity starts again at A.
        abcLetter = 'A';

        ActionBar.OnMenuVisibilityListener menuListener = new ActionBar.OnMenuVisibilityListener() {
            @Override
            public void onMenuVisibilityChanged(boolean visible) {
                if (!visible) {
                    // メニューが閉じたら、ナビゲーションバーを隠す
                    hideNavigationBar();
                }
            }
        };
        // The listener re-hides the navigation bar after the options menu closes.
        this.getSupportActionBar().addOnMenuVisibilityListener(menuListener);

        MobileAds.initialize(this, getString(R.string.ad_app_id));

        // イントースティシャル広告生成
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        loadAds();

        // 広告終了のコールバックからExitダイアログ表示
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad leads straight to the exit confirmation, so the ad sits between
                // the exit request and the dialog.
                showDialog(0);
            }
        });

        // 設定情報の読み込み
        readPreferences();

        // ABC表示
        showAbcText();

        // 音声合成エンジンの設定
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            // Called once the engine has finished starting. Whether or not English could be set,
            // it speaks the letter showing at that moment if voice is on.
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // 言語設定を行う
                    if (tts.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE) {
                        tts.setLanguage(Locale.ENGLISH);
                        isTtsEnabled = true;
                    } else {
                        L.d("Cannot find available locale");
                    }
                } else {
                    L.d("TextToSpeech Init Error");
                }

                // 主に初起動時に発音
                if (isVoiceEnabled) {
                    speechText(String.valueOf(abcLetter));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 終了・発音のON/OFF・大文字/小文字切り替え
        menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.menu_exit);
        // Only the voice and case items are checkable; their check marks are set in
        // onPrepareOptionsMenu each time the menu opens.
        menu.add(Menu.NONE, MENU_VOICE, Menu.NONE, R.string.menu_voice_output).setCheckable(true);
        menu.add(Menu.NONE, MENU_CASE, Menu.NONE, R.string.menu_case).setCheckable(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // OptionMenuの表示を選択状況（チェックボックス）に適合させる
        if (isTtsEnabled) {
            menu.findItem(MENU_VOICE).setChecked(isVoiceEnabled);
        }
        menu.findItem(MENU_CASE).setChecked(isUpperCase);
        return super.onPrepareOptionsMenu(menu);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggles change fields only and are saved in onPause. A case change redraws at once,
        // while a voice change takes effect on the next touch.
        switch (item.getItemId()) {
            case MENU_EXIT:
                // Follows the same exit path as the back key in onKeyDown.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    L.d("The interstitial wasn't loaded yet.");
                    showDialog(0);
                }
                break;
            case MENU_VOICE:
                // 発音のON/OFF
                isVoiceEnabled = !isVoiceEnabled;
                break;
            case MENU_CASE:
                //大文字/小文字切り替え
                isUpperCase = !isUpperCase;
                showAbcText();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 画面がタッチされたらテキスト表示．A-Zまで来たら元に戻る
        switch (event.getAction()) {
            // タッチ動作の種類毎に処理分けを起動
            case MotionEvent.ACTION_DOWN:
                // 画面が押された直後の処理
                abcLetter++;
                // Example: 'Z' + 1 gives '[', which is past 'Z', so the letter resets to 'A'.
                if ('Z' < abcLetter) {
                    abcLetter = 'A';
                }
                showAbcText();
                if (isVoiceEnabled) {
                    speechText(String.valueOf(abcLetter));
                }
                break;
        }
        // Returning true consumes every touch action, but only ACTION_DOWN advances, so one tap
        // moves exactly one letter.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and super is not called, so the activity finishes only through
        // the dialog's OK button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // バックキー操作で終了確認ダイアログを出す
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                L.d("The interstitial wasn't loaded yet.");
                showDialog(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            // Id 0 is the only dialog. Through showDialog the activity builds it once and reuses
            // it on later calls.
            case 0:
                // 端末戻るキー操作による終了確認ダイアログ
                dialog = new AlertDialog.Builder(this)
                        .setMessage(String.format(
                                getString(R.string.dialog_msg_confirm_exit),
                                getString(R.string.app_name)))
                        .setPositiveButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Finishing passes through onPause, which saves the
                                        // settings.
                                        finish();
                                    }
                                }
                        )
                        .setNegativeButton(
                                android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    // A shown ad cannot be shown again, so declining to exit
                                    // requests a fresh one for the next exit.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ダイアログでNOを押された場合は広告を読み込み直す
                                        loadAds();
                                    }
                                }
                        )
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Checking isLoaded avoids requesting another ad while one
                                        // is already waiting, such as one that finished loading
                                        // while the dialog was open.
                                        if (!mInterstitialAd.isLoaded()) {
                                            // back key による ダイアログ cancelの場合
                                            loadAds();
                                        }
                                    }
                                })
                        .create();
                break;

            default:
                // Any other id yields no dialog.
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here covers both finishing through the dialog and leaving the app by other means.
        savePreferences();
    }

    /* (非 Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 画面に復帰した時に、ナビゲーションバーを隠す
        hideNavigationBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine created in onCreate.
        if (tts != null) {
            tts.shutdown();
        }
    }

    /**
     * 画面に文字を描画する
     */
    private void showAbcText() {
        if (isUpperCase) {
            textView.setText(String.valueOf(abcLetter));
        } else {
            textView.setText(String.valueOf(abcLetter).toLowerCase(Locale.ENGLISH));
        }
        // Example with the seven-colour rainbow palette: 'A' is 65, and 65 % 7 = 2 selects index
        // 2. 'H' is 72, and 72 % 7 = 2 as well, so A and H share a colour.
        textView.setBackgroundColor(BACK_COLOR[abcLetter % BACK_COLOR.length]);
    }

    /**
     * テキストの読み上げ
     *
     * @param text 読み上げるテキスト
     */
    @SuppressWarnings("deprecation")
    private void speechText(String text) {
        // Empty text is ignored. QUEUE_FLUSH drops any queued speech so that only the newest
        // letter is heard; the suppression covers this older speak overload.
        if (text.length() > 0) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * apply writes the change to disk asynchronously without blocking the UI thread.
     */
    private void savePreferences() {
        // 設定を保持
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor edit = data.edit();
        edit.putBoolean(PREF_VOICE_OUTPUT, isVoiceEnabled);
        edit.putBoolean(PREF_CASE, isUpperCase);
        edit.apply();
        L.d("Saved Voice Available:" + isVoiceEnabled);
        L.d("Saved Upper Case:" + isUpperCase);
    }

    private void readPreferences() {
        // 設定を読み込み
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // On a first launch, with nothing stored yet, voice is on and letters are shown in upper
        // case.
        isVoiceEnabled = data.getBoolean(PREF_VOICE_OUTPUT, true);
        isUpperCase = data.getBoolean(PREF_CASE, true);
        L.d("Loaded Voice Available:" + isVoiceEnabled);
        L.d("Loaded Upper Case:" + isUpperCase);
    }

    @SuppressWarnings("deprecation")
    void hideNavigationBar() {
        // From KitKat, immersive sticky mode keeps the bar hidden after a swipe reveals it. The
        // two older branches set only the hide flag, which the system clears on the next user
        // interaction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.letterTextView).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById(R.id.letterTextView).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            findViewById(R.id.letterTextView).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    void loadAds() {
        // Starts a new ad request each time it is called: at creation and after the exit dialog is
        // declined or cancelled. The listed devices are registered to receive test ads.
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_xperia_z1))
                .addTestDevice(getString(R.string.test_device_xperia_m))
                .addTestDevice(getString(R.string.test_device_huawei_nova_lite_2))
                .build());
    }
}
