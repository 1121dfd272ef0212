/*
 * Builds the settings screen. It sizes a left and a right column from the device width and binds
 * the audio and memory-game switches, a card-count spinner and a quiz-type radio pair to stored
 * settings. It also wires the share, rate, report, help and website buttons. Each of those buttons
 * first opens a parental gate dialog showing three random digits and sets its is* flag. handleTap
 * then collects three digit taps, and a match dismisses the dialog so handleOutput can run the
 * action chosen by that flag. A wrong entry keeps the same code, shows it in red and shakes the
 * keypad. Closing the dialog clears the flags and the entered digits.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.settings.SettingsStorage;
import mobi.selvito.util.EmailUtils;
import mobi.selvito.util.FlurryUtils;
import mobi.selvito.util.LayoutUtils;

/**
 * Extends BaseActivity, which supplies getSettings, getNavigator, initDrawer, setTopBannerHeight
 * and getStringInDefaultLocality. The activity is itself the click listener for the eight action
 * buttons handled in onClick.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Default shared preferences, assigned in onCreate and holding the isImageQuiz and isWordQuiz
     * keys. Being public and static, it can be read from other classes without an instance.
     */
    public static SharedPreferences mPrefs;

    /**
     * Each is* flag records which button opened the parental gate. It is set in onClick and read
     * by handleOutput, and it is cleared both in handleOutput and when the dialog is dismissed.
     */
    private boolean isRate, isTwitter;

    private boolean isFb;

    private boolean isMail;

    private boolean isSms;

    private boolean isReport;

    private boolean isHelp;

    private boolean isWebsite;

    private Animation animScale;
    private Animation shakeAnim;

    private TextView txtParentMsg;

    /**
     * Digits of the current code, each 0 to 9, set by generateParentCode.
     */
    private int no1;
    private int no2;
    private int no3;

    /**
     * Digits entered so far, in tap order. tap counts how many of the three have been entered, and
     * it stays between 0 and 2 between taps.
     */
    private String tapNo1;
    private String tapNo2;
    private String tapNo3;
    private int tap = 0;

    /**
     * Both strings use the "d, d, d" form so they can be compared as strings, e.g. "3, 8, 1".
     */
    private String generatedSeries;
    private String inputSeries;

    /**
     * The two keypad rows that shake on a wrong code.
     */
    private View lytNumbersRow1;
    private View lytNumbersRow2;

    private Dialog parentDialog;

    /**
     * Check boxes registered by setupCheck. Their listener scans the whole list so that at least
     * one box stays checked.
     */
    List<CheckBox> boxes = new ArrayList<CheckBox>();

    private void setUpDimensions() {

        setTopBannerHeight(R.id.settings_topbanner);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);


        // Switches, the spinner and share-button sizes are set up here, before the click listeners
        // below are bound. setupButtons depends only on the device width through
        // getrightSizeWidth.
        loadEverything();

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The left column takes 55 percent of the device width and the right column takes the
        // rest, so the two widths add up to the full width.
        LayoutParams param1 = findViewById(R.id.leftButtons).getLayoutParams();
        param1.width = getLeftSizeWidth();
        LayoutParams param2 = findViewById(R.id.rightButtons).getLayoutParams();
        param2.width = getrightSizeWidth();

        setupStoreLink();
        findViewById(R.id.buttonRate).setOnClickListener(this);
        findViewById(R.id.Twitter).setOnClickListener(this);
        findViewById(R.id.buttonFacebook).setOnClickListener(this);
        findViewById(R.id.buttonEmail).setOnClickListener(this);
        findViewById(R.id.buttonSms).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.website).setOnClickListener(this);

        RadioButton rbimage = (RadioButton) findViewById(R.id.toggle_imageonlywordquiz);
        RadioButton rbword = (RadioButton) findViewById(R.id.toggle_wordonly_wordquiz);

        // Both buttons are handed to GRadioGroup, and the created object is not kept in a field.
        new GRadioGroup(new RadioButton[]{rbimage, rbword});

        // isImageQuiz defaults to true, so with nothing stored the image quiz shows as selected.
        // If both keys are stored as false, neither button is checked.
        if (mPrefs.getBoolean("isImageQuiz", true)) {
            rbimage.setChecked(true);
            rbword.setChecked(false);
        } else if (mPrefs.getBoolean("isWordQuiz", false)) {
            rbimage.setChecked(false);
            rbword.setChecked(true);
        }
        // Picking either button stores both quiz preferences, which QuizImageActivity reads.
        rbword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isWordQuiz) {
                mPrefs.edit().putBoolean("isImageQuiz", !isWordQuiz).putBoolean("isWordQuiz", isWordQuiz).commit();
            }
        });

        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        // When the shake on a wrong code ends, the message colour that handleTap set to red goes
        // back to black.
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txtParentMsg.setTextColor(Color.BLACK);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        setUpDimensions();

        initDrawer();
    }


    private void setupStoreLink() {
    }

    /**
     * Binds a check box to a QuizMode's boolean setting under its property key. If unchecking
     * would leave every box in boxes unchecked, the listener checks the box again instead. That
     * re-check fires the listener a second time with isChecked true, which then stores true, so
     * the last checked box is never stored as false.
     */
    private void setupCheck(int resourceId, final QuizMode mode) {
        final CheckBox c = (CheckBox) findViewById(resourceId);
        boxes.add(c);
        c.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isOk = false;
                for (CheckBox cc : boxes) {
                    if (cc.isChecked())
                        isOk = true;
                }
                if (isOk)
                    getSettings().setBooleanProperty(mode.getPropertyKey(), isChecked);
                else
                    buttonView.setChecked(true);

            }
        });
        // The stored state is applied after the listener is set. A stored true on an unchecked box
        // therefore fires the listener and writes the same value back.
        c.setChecked(getSettings().getBooleanProperty(mode.getPropertyKey(), mode.isPropertyDefaultValue()));
    }

    private int getLeftSizeWidth() {
        return LayoutUtils.getpercentualWidth(this, 55);
    }

    /**
     * Example: if the device is 1000 px wide and the 55 percent share comes to 550, the right
     * column gets 450.
     */
    private int getrightSizeWidth() {
        int leftWidth = LayoutUtils.getDeviceWidth(this) - getLeftSizeWidth();
        return (leftWidth);
    }

    private String getAppName() {
        Resources res = getResources();
        return res.getString(R.string.app_name);
    }

    private void loadEverything() {
        setupOnOffButtons();
        setupButtons();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // showParentalGate builds and shows a new dialog, and only then is the matching flag set.
        // That order is enough because the flag is read only after three digits are tapped.
        if (id == R.id.buttonRate) {
            showParentalGate(this);
            isRate = true;
        } else if (id == R.id.Twitter) {
            showParentalGate(this);
            isTwitter = true;
        } else if (id == R.id.buttonFacebook) {
            showParentalGate(this);
            isFb = true;
        } else if (id == R.id.buttonEmail) {
            showParentalGate(this);
            isMail = true;
        } else if (id == R.id.website) {
            showParentalGate(this);
            isWebsite = true;
        } else if (id == R.id.buttonSms) {
            showParentalGate(this);
            isSms = true;
        } else if (id == R.id.report) {
            showParentalGate(this);
            isReport = true;
        } else if (id == R.id.help) {
            showParentalGate(this);
            isHelp = true;
        }
    }

    private void showParentalGate(Context mContext) {
        parentDialog = new Dialog(mContext);
        parentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentDialog.setContentView(R.layout.layout_parental_gate);

        View mContentView = parentDialog.findViewById(R.id.mContentView);
        // The dialog content is 80 percent of the screen width, in integer math: a 1080 px screen
        // gives 864.
        int width = (getResources().getDisplayMetrics().widthPixels * 80) / 100;
        mContentView.getLayoutParams().width = width;
        mContentView.requestLayout();

        lytNumbersRow1 = parentDialog.findViewById(R.id.lytNumbersRow1);
        lytNumbersRow2 = parentDialog.findViewById(R.id.lytNumbersRow2);

        ImageButton btnClose = (ImageButton) parentDialog.findViewById(R.id.btnClose);
        ImageButton btn0 = (ImageButton) parentDialog.findViewById(R.id.btnNo0);
        ImageButton btn1 = (ImageButton) parentDialog.findViewById(R.id.btnNo1);
        ImageButton btn2 = (ImageButton) parentDialog.findViewById(R.id.btnNo2);
        ImageButton btn3 = (ImageButton) parentDialog.findViewById(R.id.btnNo3);
        ImageButton btn4 = (ImageButton) parentDialog.findViewById(R.id.btnNo4);
        ImageButton btn5 = (ImageButton) parentDialog.findViewById(R.id.btnNo5);
        ImageButton btn6 = (ImageButton) parentDialog.findViewById(R.id.btnNo6);
        ImageButton btn7 = (ImageButton) parentDialog.findViewById(R.id.btnNo7);
        ImageButton btn8 = (ImageButton) parentDialog.findViewById(R.id.btnNo8);
        ImageButton btn9 = (ImageButton) parentDialog.findViewById(R.id.btnNo9);

        txtParentMsg = (TextView) parentDialog.findViewById(R.id.txtParentalMsg);
        // A new code is drawn every time the gate opens, and taken from its first digit, so a code
        // seen or begun earlier does not carry over.
        tap = 0;
        generatedSeries = generateParentCode();
        txtParentMsg.setText(getString(R.string.txt_parent_msg) + " " + generatedSeries);
        // Closing clears the entered digits and the code, while the dismiss listener below clears
        // the flags.
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parentDialog.dismiss();

                tap = 0;
                generatedSeries = "";
                tapNo1 = "";
                tapNo2 = "";
                tapNo3 = "";
            }
        });
        // Each digit button plays the scale animation and passes its digit as a string to
        // handleTap. All ten buttons share the tap counter and stored digits on the activity.
        btn0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("0", parentDialog);
            }
        });
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("1", parentDialog);
            }
        });
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("2", parentDialog);
            }
        });
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("3", parentDialog);
            }
        });
        btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("4", parentDialog);
            }
        });
        btn5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("5", parentDialog);
            }
        });
        btn6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("6", parentDialog);
            }
        });
        btn7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("7", parentDialog);
            }
        });
        btn8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("8", parentDialog);
            }
        });
        btn9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                handleTap("9", parentDialog);
            }
        });

        // Whenever the dialog is dismissed, whether by the close button, a correct code or any
        // other way, every action flag is cleared.
        parentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isRate = false;
                isReport = false;
                isHelp = false;
                isFb = false;
                isTwitter = false;
                isMail = false;
                isSms = false;
                isWebsite = false;
            }
        });

        parentDialog.show();
    }

    // Collects three digit taps and compares them with the displayed code.
    private void handleTap(String tapString, Dialog parentDialog) {
        try {
            // tap is incremented before the checks, so the first tap stores tapNo1, the second
            // stores tapNo2 and the third completes the entry. Example: code "4, 0, 7" with taps
            // 4, 0, 7 builds inputSeries "4, 0, 7", which matches.
            tap++;
            if (tap == 3) {
                tapNo3 = tapString;
                inputSeries = tapNo1 + ", " + tapNo2 + ", " + tapNo3;
                tap = 0;
                if (inputSeries.equals(generatedSeries)) {
                    // The dialog is dismissed, then handleOutput runs the action chosen by the is*
                    // flags.
                    parentDialog.dismiss();
                    handleOutput();
                } else {
                    // A mismatch keeps the same code, shows it in red and shakes both keypad rows.
                    // Entry then restarts from the first digit.
                    txtParentMsg.setText(getString(R.string.txt_parent_msg) + " " + generatedSeries);
                    txtParentMsg.setTextColor(Color.RED);
                    lytNumbersRow1.startAnimation(shakeAnim);
                    lytNumbersRow2.startAnimation(shakeAnim);
                    tap = 0;
                    tapNo1 = "";
                    tapNo2 = "";
                    tapNo3 = "";
                }
            } else if (tap == 2) {
                tapNo2 = tapString;
            } else if (tap == 1) {
                tapNo1 = tapString;
            }
        } catch (Exception ex) {
            Log.e(SettingsActivity.class.getSimpleName(), "Error in handleTap");
            ex.printStackTrace();
        }
    }

    /**
     * Only the first set flag in this order runs: showRateScreen, shareByTwitter, shareByEmail,
     * shareByFacebook, shareBySms, reportBadWord, contact, goToWebsite. All flags are then
     * cleared, so the next gate starts with none set.
     */
    private void handleOutput() {
        if (isRate) {
            showRateScreen();
        } else if (isTwitter) {
            shareByTwitter();
        } else if (isMail) {
            shareByEmail();
        } else if (isFb) {
            shareByFacebook();
        } else if (isSms) {
            shareBySms();
        } else if (isReport) {
            reportBadWord();
        } else if (isHelp) {
            contact();
        } else if (isWebsite) {
            goToWebsite();
        }

        isRate = false;
        isReport = false;
        isHelp = false;
        isFb = false;
        isTwitter = false;
        isMail = false;
        isSms = false;
        isWebsite = false;
    }

    private String generateParentCode() {
        String s = null;
        try {
            int min = 0;
            Random r = new Random();
            // nextInt(10) gives 0 to 9 for each digit, so the code is one of 1000 possibilities.
            // For example, digits 3, 8 and 1 become "3, 8, 1".
            no1 = r.nextInt(10 - 0) + min;
            no2 = r.nextInt(10 - 0) + min;
            no3 = r.nextInt(10 - 0) + min;

            s = no1 + ", " + no2 + ", " + no3;
        } catch (Exception ex) {
            Log.e(SettingsActivity.class.getSimpleName(), "Error in generateParentCode");
            ex.printStackTrace();
        }
        return s;
    }

    private void contact() {
        EmailUtils.openContactEmail(this);
    }

    private void goToWebsite() {
        // Opens the site in whichever app handles ACTION_VIEW for that URI.
        Intent browse = new Intent(Intent.ACTION_VIEW);
        browse.setData(Uri.parse("http://kids-app.example"));
        startActivity(browse);
    }

    private void reloadPage() {
        D.getNavigator().goToSettings();
    }

    private void setupButtons() {
        // Each share row is 80 percent of the right column wide; for example, 450 px gives 360.
        int topShareRowSize = (int) (getrightSizeWidth() * .80);
        findViewById(R.id.share_row1).getLayoutParams().width = topShareRowSize;
        findViewById(R.id.share_row2).getLayoutParams().width = topShareRowSize;

        setShareButtonDimen(R.id.buttonSms);
        setShareButtonDimen(R.id.buttonEmail);
        setShareButtonDimen(R.id.buttonFacebook);
        setShareButtonDimen(R.id.Twitter);
    }

    private void setShareButtonDimen(int id) {
        View sms = findViewById(id);
        // Each share button is a square one quarter of the right column wide, using integer
        // division: 450 px gives 112.
        int topShareRowSize = getrightSizeWidth() / 4;
        sms.getLayoutParams().width = topShareRowSize;
        sms.getLayoutParams().height = topShareRowSize;
    }

    private void reportBadWord() {
        Feedbackpopup fp = new Feedbackpopup();
        fp.showFeedbackPopup(this, true);
    }

    private void showRateScreen() {
        getNavigator().goToRateMe();
    }

    private void setupOnOffButtons() {
        setupToggle(R.id.toggle_audio, SettingsStorage.AUDIOON, SettingsStorage.AUDIOON_DEFAULT);
        setupToggle(R.id.toggle_audio_game, "GAMEAUDIOON", true);
        // The memory-game image switch is bound only when the memory game is enabled. Otherwise
        // its header and row are hidden and the switch never gets a listener.
        if (D.getSettings().isMemoryGameEnabled()) {
            setupToggle(R.id.toggle_imageonlymemory, "IMAGEONLYMEMORYGAME", D.getSettings()
                    .isImageOnlyMemoryGame());
        } else {
            LayoutUtils.hide(getMe(), R.id.memory_game_header);
            LayoutUtils.hide(getMe(), R.id.memory_game_image_row);
        }

        // The stored card count is turned into a string so it can be matched against the entries
        // of the card_number array.
        setupSpinner(R.id.how_many_cards, "QUIZ_HOW_MANY_CARDS", R.array.card_number, ""
                + getSettings().getQuizCardCountRaw());
    }

    private void setupSpinner(int resourceId, final String propertyName, int arrayId, String current) {
        Spinner spinner = (Spinner) findViewById(resourceId);
        final String values[] = getResources().getStringArray(arrayId);
        int currentPosition = 0;
        // The loop stops at the first entry equal to current. For example, entries "5", "10", "20"
        // with current "10" give position 1.
        for (String value : values) {
            if (current.equals(value)) {
                break;
            }
            currentPosition++;
        }
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(currentPosition);
        // The text of the selected entry, not its index, is stored under propertyName.
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSettings().setStringProperty(propertyName, values[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupToggle(int resourceId, final String propertyName, boolean def) {
        Switch toggle = (Switch) findViewById(resourceId);
        // Switch labels are the on and off strings in upper case.
        String on = getResources().getString(R.string.on).toUpperCase();
        String off = getResources().getString(R.string.off).toUpperCase();
        toggle.setTextOff(off);
        toggle.setTextOn(on);
        // The stored value is applied before the listener is attached, so loading it does not
        // write anything back to the settings.
        toggle.setChecked(getSettings().getBooleanProperty(propertyName, def));
        toggle.setOnCheckedChangeListener(new ToggleClickListerner(propertyName));
    }

    /**
     * Opens an sms: view with the text in the sms_body extra. If anything throws, such as no app
     * handling that intent, it falls back to the generic share chooser.
     */
    private void shareBySms() {
        try {
            FlurryUtils.logEvent(this, "shareBySms");
            String sms_body = getSmsShareText();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
            intent.putExtra("sms_body", sms_body);
            startActivity(intent);
        } catch (Exception e) {
            shareByApp();
        }
    }

    protected void shareByTwitter() {
        FlurryUtils.logEvent(this, "shareByTwitter");
        shareByTwitt();

    }

    protected void shareByFacebook() {
        FlurryUtils.logEvent(this, "shareByFacebook");
        shareByFb();
    }

    /**
     * The email action goes through the generic text chooser rather than a mail-only intent.
     */
    protected void shareByEmail() {
        FlurryUtils.logEvent(this, "shareByEmail");
        shareByApp();

    }

    /**
     * Formats share_text with the app name and store link. If that throws, it retries with
     * getStringInDefaultLocality for both the template and the app name.
     */
    private String getShareText() {
        String shareText;
        try {
            shareText = getString(R.string.share_text, getAppDetailsString());
        } catch (Exception e) {
            shareText = getStringInDefaultLocality(R.string.share_text, getAppDetailsStringInDefault());
        }
        return shareText;
    }

    private String getAppDetailsStringInDefault() {
        return getStringInDefaultLocality(R.string.app_name) + " @ " + getGoogleUrl();
    }

    private String getSmsShareText() {
        String s = getAppDetailsString();
        return getString(R.string.share_text, s);
    }

    private String getAppDetailsString() {
        return getAppName() + " @ " + getGoogleUrl();
    }

    /**
     * The store link is Constants.GOOGLE_PLAY_URL followed by this app's package name.
     */
    private String getGoogleUrl() {
        return Constants.GOOGLE_PLAY_URL + getPackageName();
    }

    private void shareByApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getShareText());
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title, getAppName()));
        startActivity(Intent.createChooser(share, "Share " + getAppName()));

    }

    /**
     * Sends the text to the com.twitter.android package only when it is installed. Otherwise it
     * shows the no_tw_acc toast and shares nothing.
     */
    private void shareByTwitt() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getShareText());
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title, getAppName()));
        if (isPackageInstalled("com.twitter.android", this)) {
            share.setPackage("com.twitter.android");
            startActivity(Intent.createChooser(share, "Share"));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_tw_acc), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Tries com.facebook.lite first, then com.facebook.katana. With neither installed, it shows
     * the no_fb_acc toast and opens the site in a browser instead.
     */
    private void shareByFb() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getShareText());
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title, getAppName()));

        if (isPackageInstalled("com.facebook.lite", this)) {
            share.setPackage("com.facebook.lite");
            startActivity(Intent.createChooser(share, "Share"));
        } else if (isPackageInstalled("com.facebook.katana", this)) {
            share.setPackage("com.facebook.katana");
            startActivity(Intent.createChooser(share, "Share"));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_fb_acc), Toast.LENGTH_LONG).show();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com"));
            startActivity(i);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false. The returned info itself is not used.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getDrawerImageId() {
        return R.id.settings_context;
    }

    /**
     * Writes each switch change straight to the settings under the property name given at
     * construction.
     */
    class ToggleClickListerner implements OnCheckedChangeListener {

        String propertyName;

        public ToggleClickListerner(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getSettings().setBooleanProperty(propertyName, isChecked);
        }

    }
}
