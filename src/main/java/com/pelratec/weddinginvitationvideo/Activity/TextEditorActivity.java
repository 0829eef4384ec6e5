/*
 * Lets the user style one piece of text and returns it to the calling screen in an Intent with
 * result code 101. Typing in editText is mirrored into previewText. In gradient mode,
 * renderPreview draws the text into a bitmap masked by one of twelve gradient drawables and shows
 * that bitmap instead of the plain preview. The colour button switches back to solid mode and
 * opens the colour picker. Font buttons, the English/Marathi radio group and the size and shadow
 * seek bars write shared fields (isGradient, fontPath, textSize, shadow values) that
 * renderPreview, applyShadow and saveAndFinish read when they run.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.b.a.c_2;
import c.c.b.b.a.l;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pelratec.weddinginvitationvideo.R;

import image.crop.CropCircleTransformation;
import yuku.ambilwarna.AmbilWarnaDialog;


/**
 * The activity is itself the click listener for the done button, the nine font buttons, the shadow
 * colour button and the clear-shadow button; every other view gets an anonymous listener inside
 * onCreate.
 */
public class TextEditorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The twelve style swatches receive circular thumbnails from Picasso at the end of onCreate,
     * and a click on one selects style index 1 to 12 by its position.
     */
    public ImageView doneButton,
            styleOneView, styleTwoView, styleThreeView, styleFourView, styleFiveView,
            styleSixView, styleSevenView, styleEightView, styleNineView, styleTenView,
            styleElevenView, styleTwelveView;
    public ImageView colorButton, clearShadowButton;
    /**
     * These labels are shown or hidden to mark which panel (colour, texture or shadow) is active;
     * they carry no data.
     */
    public TextView colorBgLabel, textureBgShadowLabel, textureBgMainLabel, marathiHelpText;
    public RadioButton englishRadio;
    public RadioGroup languageGroup;
    public LinearLayout sizeBarLayout, styleLayout, styleDetailLayout, shadowLayout, shadowDetailLayout;
    public SeekBar sizeSeekBar, shadowXSeekBar, shadowYSeekBar, shadowRadiusSeekBar;
    public TextView previewText;
    public ImageView textureBgView;
    public TextView fontOneView, fontTwoView, fontThreeView, fontFourView,
            fontFiveView, fontSixView, fontSevenView, fontEightView, fontNineView;
    /**
     * Decides which asset file each font slot maps to, and adds 50 to the exported gradient size
     * when false.
     */
    public Boolean isEnglish = true;
    /**
     * While isGradient is true, font clicks, typing and size changes rebuild the gradient bitmap,
     * the shadow bars are ignored, and the export carries a style instead of a colour.
     * isShadowEnabled decides whether shadow extras are exported. isShadowVisible tracks the open
     * shadow panel and also chooses what the colour picker recolours.
     */
    public Boolean isGradient = false, isShadowEnabled = false, isShadowVisible = false;

    /**
     * This is the highlight overlay of the chosen swatch, or null when none is chosen; the swatch
     * listeners hide the previous overlay so at most one shows at a time.
     */
    public TextView selectedStyleView;
    public TextView styleOneBgView, styleTwoBgView, styleThreeBgView,
            styleFourBgView, styleFiveBgView, styleSixBgView, styleSevenBgView,
            styleEightBgView, styleNineBgView, styleTenBgView, styleElevenBgView,
            styleTwelveBgView;
    /**
     * Holds the last decoded gradient and stays null until renderPreview runs with an index from 1
     * to 12; while it is null, renderPreview returns without drawing.
     */
    public Bitmap styleBitmap;
    /**
     * Holds the drawable id of the gradient last rendered, which saveAndFinish exports as
     * "selectedstyle".
     */
    public int selectedStyleRes;
    /**
     * selectedStyleIndex 0 means no gradient has been picked. selectedFontIndex 0 means no font
     * button is highlighted yet. textSize is used only by the Paint in gradient mode; it starts at
     * 170, becomes 150 when the style panel is toggled, and 100 + 15 × progress from the size bar.
     * shadowDx and shadowDy are the shadow bars' progress minus 8.
     */
    public int selectedStyleIndex = 0, selectedColor, selectedFontIndex = 0, textSize = 170, shadowDx = 0, shadowDy = 0, shadowRadius = 0, shadowColor;
    /**
     * Holds the asset path of the chosen font for the current language; renderPreview loads it on
     * every render and saveAndFinish exports it as "selectedfont".
     */
    public String fontPath;
    public EditText editText;
    /**
     * These are reloaded from assets on each language switch, and because they are static every
     * instance of the activity shares whichever set was loaded last.
     */
    public static Typeface fontOneTypeface,
            fontTwoTypeface, fontThreeTypeface, fontFourTypeface, fontFiveTypeface,
            fontSixTypeface, fontSevenTypeface, fontEightTypeface, fontNineTypeface;

    public Button shadowColorButton;
    /**
     * This object is built in onCreate, and the done button consults it before saving.
     */
    public l interstitialAd;

    /**
     * The dialog callback picks its target by panel state. With the shadow panel open it sets
     * shadowColor and reapplies the shadow; otherwise it recolours the preview text and keeps the
     * colour in selectedColor. Errors from
     * building or showing the dialog are only printed.
     */
    public void showShadowColorPicker() {
        try {
            // The dialog always opens on black, whatever colour the text or shadow currently has.
            AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // The target is decided when OK is pressed, so opening or closing the shadow
                    // panel while the dialog is up changes what gets recoloured.
                    if (isShadowVisible) {
                        shadowColor = color;
                        applyShadow();
                    } else {
                        previewText.setTextColor(color);
                        selectedColor = color;
                    }
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                    // Cancel sets black on the same target.
                    onOk(dialog, getResources().getColor(android.R.color.black));
                }
            });
            colorPicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // This block runs on every click this listener receives, including done and the shadow
        // buttons. It turns the previously selected font button back to orange so that a font case
        // below can paint the new one blue. Index 0 matches no branch.
        if (selectedFontIndex == 1) {
            fontOneView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 2) {
            fontTwoView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 3) {
            fontThreeView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 4) {
            fontFourView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 5) {
            fontFiveView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 6) {
            fontSixView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 7) {
            fontSevenView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 8) {
            fontEightView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        } else if (selectedFontIndex == 9) {
            fontNineView.setBackground(getResources().getDrawable(R.drawable.button_orange_gradient));
        }

        // Dispatch is by view id, so each view registered with this listener needs its own case
        // here or the click only resets the font highlight.
        switch (v.getId()) {

            case R.id.done:
                // Because the text is trimmed, text made only of whitespace is rejected like empty
                // text.
                if (previewText.getText().toString().trim().isEmpty() || previewText.getText().toString().trim().length() == 0) {
                    Toast.makeText(TextEditorActivity.this, "Please Enter text", Toast.LENGTH_SHORT).show();
                } else {
                    // When interstitialAd.a() returns true, f() is called and saving is left to
                    // the d() callback registered in onCreate, which calls saveAndFinish.
                    // Otherwise the result is saved at once.
                    if (interstitialAd.a()) {
                        interstitialAd.f();
                    } else {
                        saveAndFinish();
                    }
                }
                break;
            case R.id.textone:
                // Every font case follows the same steps: record the index, mark the button blue,
                // pick the English or Marathi asset for this slot, then either rebuild the
                // gradient bitmap or apply the preloaded typeface to the plain preview.
                selectedFontIndex = 1;
                fontOneView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                // fontPath must be set before renderPreview, because renderPreview builds its
                // typeface from fontPath rather than from the static typeface fields.
                fontPath = isEnglish ? "fonts/english_novah.ttf" : "fonts/keypadmarathi_khand.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontOneTypeface);
                }
                break;
            case R.id.texttwo:
                selectedFontIndex = 2;
                fontTwoView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_greatvibes.ttf" : "fonts/keypadmarathi_khanbold.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontTwoTypeface);
                }
                break;
            case R.id.textthree:
                selectedFontIndex = 3;
                fontThreeView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_josefin.ttf" : "fonts/keypadmarathi_kalam.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontThreeTypeface);
                }
                break;
            case R.id.textfour:
                selectedFontIndex = 4;
                fontFourView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_niconne.ttf" : "fonts/keypadmarathi_poppins.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontFourTypeface);
                }
                break;
            case R.id.textfive:
                selectedFontIndex = 5;
                fontFiveView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_next.ttf" : "fonts/keypadmarathi_rhodium.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontFiveTypeface);
                }
                break;
            case R.id.textsix:
                selectedFontIndex = 6;
                fontSixView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_bebas.ttf" : "fonts/keypadmarathi_rhoza.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontSixTypeface);
                }
                break;
            case R.id.textseven:
                selectedFontIndex = 7;
                fontSevenView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_sacramento.ttf" : "fonts/keypadmarathi_yantra.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontSevenTypeface);
                }
                break;
            case R.id.texteight:
                selectedFontIndex = 8;
                fontEightView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_spartan_medium.ttf" : "fonts/keypadmarathi_amrita.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontEightTypeface);
                }
                break;
            case R.id.textnine:
                selectedFontIndex = 9;
                fontNineView.setBackground(getResources().getDrawable(R.drawable.button_blue_gradient));
                fontPath = isEnglish ? "fonts/english_shadeser.TTF" : "fonts/keypadmarathi_sarpanch.ttf";
                if (isGradient) {
                    renderPreview();
                } else {
                    previewText.setTypeface(fontNineTypeface);
                }
                break;
            // This opens the same picker as the colour button; whether the shadow or the text is
            // recoloured depends only on isShadowVisible.
            case R.id.shadowcolorbtn:
                showShadowColorPicker();
                break;

            case R.id.clearshadow:
                // A zero radius removes the shadow layer when applyShadow runs, and the colour
                // goes back to black.
                isShadowEnabled = false;
                shadowRadius = 0;
                shadowDy = 0;
                shadowDx = 0;
                shadowColor = getResources().getColor(R.color.black);
                applyShadow();
                // The simulated click toggles the shadow panel. In solid mode it also sets
                // isShadowEnabled back to true, so saveAndFinish still exports the zeroed shadow
                // values.
                shadowLayout.performClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);

        // Ad setup sits in its own try so that a failure there only prints and the rest of the
        // screen still gets built.
        try {
            interstitialAd = new l(TextEditorActivity.this);
            interstitialAd.d("ca-app-pub-0000000000000000/0000000000");
            c.c.b.b.a.e_2 adRequest = new c.c.b.b.a.e_2(new c.c.b.b.a.e_2.a_2());

            // Load ads into Interstitial Ads
            interstitialAd.b(adRequest);

            // Registering d() here means the ad path of the done button also ends in
            // saveAndFinish, so the caller gets a result either way.
            interstitialAd.c(new c_2() {
                @Override
                public void d() {
                    saveAndFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Black until the colour picker's OK or Cancel sets selectedColor, which "selectedcolor"
        // carries in solid mode.
        selectedColor = getResources().getColor(R.color.black);
        // applyShadow has a defined colour even if the shadow bars move before the picker has ever
        // been used.
        shadowColor = getResources().getColor(R.color.black);

        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(TextEditorActivity.this);

        // Decoration Options
        styleOneView = (ImageView) findViewById(R.id.textstyleone);
        styleTwoView = (ImageView) findViewById(R.id.textstyletwo);
        styleThreeView = (ImageView) findViewById(R.id.textstylethree);
        styleFourView = (ImageView) findViewById(R.id.textstylefour);
        styleFiveView = (ImageView) findViewById(R.id.textstylefive);
        marathiHelpText = (TextView) findViewById(R.id.marathihelptext);
        styleSixView = (ImageView) findViewById(R.id.textstylesix);
        styleSevenView = (ImageView) findViewById(R.id.textstyleseven);
        styleEightView = (ImageView) findViewById(R.id.textstyleeight);
        styleNineView = (ImageView) findViewById(R.id.textstylenine);
        styleTenView = (ImageView) findViewById(R.id.textstyleten);
        styleElevenView = (ImageView) findViewById(R.id.textstyleeleven);
        styleTwelveView = (ImageView) findViewById(R.id.textstyletwelve);

        colorButton = (ImageView) findViewById(R.id.color);
        colorBgLabel = (TextView) findViewById(R.id.colorbg);
        textureBgMainLabel = (TextView) findViewById(R.id.texturebgmain);
        languageGroup = (RadioGroup) findViewById(R.id.radiolayout);
        englishRadio = (RadioButton) findViewById(R.id.english);
        sizeBarLayout = (LinearLayout) findViewById(R.id.sizebarlayout);
        sizeSeekBar = (SeekBar) findViewById(R.id.sizebar);
        shadowXSeekBar = (SeekBar) findViewById(R.id.shadowxbar);
        shadowYSeekBar = (SeekBar) findViewById(R.id.shadowybar);
        shadowRadiusSeekBar = (SeekBar) findViewById(R.id.shadowradiusbar);
        previewText = (TextView) findViewById(R.id.selected_text);
        textureBgView = (ImageView) findViewById(R.id.texturebg);
        fontOneView = (TextView) findViewById(R.id.textone);
        fontTwoView = (TextView) findViewById(R.id.texttwo);
        fontThreeView = (TextView) findViewById(R.id.textthree);
        fontFourView = (TextView) findViewById(R.id.textfour);
        fontFiveView = (TextView) findViewById(R.id.textfive);
        fontSixView = (TextView) findViewById(R.id.textsix);
        fontSevenView = (TextView) findViewById(R.id.textseven);
        fontEightView = (TextView) findViewById(R.id.texteight);
        fontNineView = (TextView) findViewById(R.id.textnine);

        styleLayout = (LinearLayout) findViewById(R.id.style_layout);
        styleDetailLayout = (LinearLayout) findViewById(R.id.style_detail_layout);
        shadowLayout = (LinearLayout) findViewById(R.id.shadow_layout);
        shadowDetailLayout = (LinearLayout) findViewById(R.id.shadow_detail_layout);
        textureBgShadowLabel = (TextView) findViewById(R.id.texturebgshadow);
        shadowColorButton = (Button) findViewById(R.id.shadowcolorbtn);
        clearShadowButton = (ImageView) findViewById(R.id.clearshadow);
        // The clear button is registered here, away from the other this-listeners; onClick handles
        // it through the clearshadow case.
        clearShadowButton.setOnClickListener(this);

        styleOneBgView = (TextView) findViewById(R.id.textstyleonebg);
        styleTwoBgView = (TextView) findViewById(R.id.textstyletwobg);
        styleThreeBgView = (TextView) findViewById(R.id.textstylethreebg);
        styleFourBgView = (TextView) findViewById(R.id.textstylefourbg);
        styleFiveBgView = (TextView) findViewById(R.id.textstylefivebg);
        styleSixBgView = (TextView) findViewById(R.id.textstylesixbg);
        styleSevenBgView = (TextView) findViewById(R.id.textstylesevenbg);
        styleEightBgView = (TextView) findViewById(R.id.textstyleeightbg);
        styleNineBgView = (TextView) findViewById(R.id.textstyleninebg);
        styleTenBgView = (TextView) findViewById(R.id.textstyletenbg);
        styleElevenBgView = (TextView) findViewById(R.id.textstyleelevenbg);
        styleTwelveBgView = (TextView) findViewById(R.id.textstyletwelvebg);

        editText = (EditText) findViewById(R.id.editortext);
        fontOneView.setOnClickListener(this);
        fontTwoView.setOnClickListener(this);
        fontThreeView.setOnClickListener(this);
        fontFourView.setOnClickListener(this);
        fontFiveView.setOnClickListener(this);
        fontSixView.setOnClickListener(this);
        fontSevenView.setOnClickListener(this);
        fontEightView.setOnClickListener(this);
        fontNineView.setOnClickListener(this);
        shadowColorButton.setOnClickListener(this);

        // On every keystroke the gradient bitmap is rebuilt from editText, and previewText is
        // updated even while hidden. The empty-text checks and the export read previewText, so it
        // must stay in step with the editor.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isGradient) {
                    renderPreview();
                }
                previewText.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The language comes from the child position, not the id: index 0 runs
                // englishSelected and index 1 runs marathiSelected. Reordering the radio buttons
                // in the layout therefore swaps the languages.
                View radioButton = languageGroup.findViewById(checkedId);
                int checkedIndex = languageGroup.indexOfChild(radioButton);

                switch (checkedIndex) {
                    case 0:
                        Toast.makeText(TextEditorActivity.this, "English Selected", Toast.LENGTH_SHORT).show();
                        englishSelected();
                        break;
                    case 1:
                        Toast.makeText(TextEditorActivity.this, "Marathi Selected", Toast.LENGTH_SHORT).show();
                        marathiSelected();
                        break;
                }
            }
        });

        // When this call changes the checked state, the listener registered above runs
        // englishSelected and loads the English typefaces. That is why the listener is attached
        // first.
        englishRadio.setChecked(true);

        // Clicks are ignored until text exists. Otherwise the click toggles the gradient panel:
        // opening it closes the shadow panel and sets isGradient, and closing it clears
        // isGradient.
        styleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewText.getText().toString().trim().isEmpty() || previewText.getText().toString().trim().length() == 0) {
                    Toast.makeText(TextEditorActivity.this, "Please Enter text first", Toast.LENGTH_SHORT).show();
                } else {
                    if (isGradient) {
                        styleDetailLayout.setVisibility(View.GONE);
                        textureBgMainLabel.setVisibility(View.GONE);
                        isGradient = false;
                    } else {
                        styleDetailLayout.setVisibility(View.VISIBLE);
                        shadowDetailLayout.setVisibility(View.GONE);
                        textureBgShadowLabel.setVisibility(View.GONE);
                        isGradient = true;
                    }
                    // Whichever branch ran, the colour label is hidden, the main texture label
                    // ends up visible, and textSize resets to 150.
                    colorBgLabel.setVisibility(View.GONE);
                    textureBgMainLabel.setVisibility(View.VISIBLE);
                    textSize = 150;
                }
            }
        });

        shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is refused in gradient mode, because the gradient bitmap carries its
                // own fixed shadow from renderPreview.
                if (isGradient) {
                    Toast.makeText(TextEditorActivity.this, "Shadow not applicable for Gradient!", Toast.LENGTH_SHORT).show();
                } else {

                    // This flag is set before the empty-text check, so a click with no text still
                    // marks the shadow as enabled for export.
                    isShadowEnabled = true;

                    if (previewText.getText().toString().trim().isEmpty() || previewText.getText().toString().trim().length() == 0) {
                        Toast.makeText(TextEditorActivity.this, "Please Enter text", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isShadowVisible) {
                            shadowDetailLayout.setVisibility(View.GONE);
                            textureBgShadowLabel.setVisibility(View.GONE);
                            isShadowVisible = false;
                        } else {
                            shadowDetailLayout.setVisibility(View.VISIBLE);
                            textureBgShadowLabel.setVisibility(View.VISIBLE);
                            isShadowVisible = true;
                            colorBgLabel.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // The colour button forces solid mode: it hides the gradient bitmap and both detail
        // panels, disables the shadow and drops the swatch highlight. Because isShadowVisible is
        // cleared first, the picker opened at the end recolours the text rather than the shadow.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewText.getText().toString().trim().isEmpty() || previewText.getText().toString().trim().length() == 0) {
                    Toast.makeText(TextEditorActivity.this, "Please Enter text first", Toast.LENGTH_SHORT).show();
                } else {
                    isGradient = false;
                    textureBgView.setVisibility(View.GONE);
                    previewText.setVisibility(View.VISIBLE);
                    styleDetailLayout.setVisibility(View.GONE);
                    colorBgLabel.setVisibility(View.VISIBLE);
                    textureBgMainLabel.setVisibility(View.GONE);
                    shadowDetailLayout.setVisibility(View.GONE);
                    isShadowVisible = false;
                    textureBgShadowLabel.setVisibility(View.GONE);
                    isShadowEnabled = false;
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                        selectedStyleView = null;
                    }
                    showShadowColorPicker();
                }
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (isGradient) {
                        // For example, progress 4 gives textSize 160 px for the gradient bitmap,
                        // while in solid mode the same progress gives 40, which
                        // TextView.setTextSize treats as sp.
                        textSize = progress * 15 + 100;
                        renderPreview();
                    } else {
                        previewText.setTextSize(progress * 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (!isGradient) {
                        // Progress is shifted so the offset can go negative: progress 0 gives -8,
                        // 8 gives 0, and 12 gives 4 px.
                        shadowDx = progress - 8;
                        applyShadow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (!isGradient) {
                        shadowDy = progress - 8;
                        applyShadow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (!isGradient) {
                        // The radius equals the progress, so progress 0 removes the shadow until
                        // the bar moves again.
                        shadowRadius = progress;
                        applyShadow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Each of the twelve swatch listeners does the same thing with its own index and overlay.
        // It enters gradient mode, hides the previous overlay only when it belongs to another
        // swatch, shows its own and rebuilds the bitmap.
        styleOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 1;
                if (selectedStyleView != styleOneBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleOneBgView;
                }
                styleOneBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 2;
                if (selectedStyleView != styleTwoBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleTwoBgView;
                }
                styleTwoBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 3;
                if (selectedStyleView != styleThreeBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleThreeBgView;
                }
                styleThreeBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleFourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 4;
                if (selectedStyleView != styleFourBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleFourBgView;
                }
                styleFourBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleFiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 5;
                if (selectedStyleView != styleFiveBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleFiveBgView;
                }
                styleFiveBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleSixView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 6;
                if (selectedStyleView != styleSixBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleSixBgView;
                }
                styleSixBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleSevenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 7;
                if (selectedStyleView != styleSevenBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleSevenBgView;
                }
                styleSevenBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleEightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 8;
                if (selectedStyleView != styleEightBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleEightBgView;
                }
                styleEightBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleNineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 9;
                if (selectedStyleView != styleNineBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleNineBgView;
                }
                styleNineBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleTenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 10;
                if (selectedStyleView != styleTenBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleTenBgView;
                }
                styleTenBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleElevenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 11;
                if (selectedStyleView != styleElevenBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleElevenBgView;
                }
                styleElevenBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });
        styleTwelveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGradient = true;
                selectedStyleIndex = 12;
                if (selectedStyleView != styleTwelveBgView) {
                    if (selectedStyleView != null) {
                        selectedStyleView.setVisibility(View.GONE);
                    }
                    selectedStyleView = styleTwelveBgView;
                }
                styleTwelveBgView.setVisibility(View.VISIBLE);
                renderPreview();
            }
        });

        // Each swatch thumbnail is resized to 50 × 50, passed through CropCircleTransformation and
        // loaded into its swatch, with a null callback so load success and failure are not
        // observed.
        RequestCreator gradOneRequest = Picasso.get().load(R.drawable.gradone);
        gradOneRequest.resize(50, 50);
        gradOneRequest.transform(new CropCircleTransformation());
        gradOneRequest.into(styleOneView, null);
        RequestCreator gradTwoRequest = Picasso.get().load(R.drawable.gradtwo);
        gradTwoRequest.resize(50, 50);
        gradTwoRequest.transform(new CropCircleTransformation());
        gradTwoRequest.into(styleTwoView, null);
        RequestCreator gradThreeRequest = Picasso.get().load(R.drawable.gradthree);
        gradThreeRequest.resize(50, 50);
        gradThreeRequest.transform(new CropCircleTransformation());
        gradThreeRequest.into(styleThreeView, null);
        RequestCreator gradFourRequest = Picasso.get().load(R.drawable.gradfour);
        gradFourRequest.resize(50, 50);
        gradFourRequest.transform(new CropCircleTransformation());
        gradFourRequest.into(styleFourView, null);
        RequestCreator gradFiveRequest = Picasso.get().load(R.drawable.gradfive);
        gradFiveRequest.resize(50, 50);
        gradFiveRequest.transform(new CropCircleTransformation());
        gradFiveRequest.into(styleFiveView, null);
        RequestCreator gradSixRequest = Picasso.get().load(R.drawable.gradsix);
        gradSixRequest.resize(50, 50);
        gradSixRequest.transform(new CropCircleTransformation());
        gradSixRequest.into(styleSixView, null);
        RequestCreator gradSevenRequest = Picasso.get().load(R.drawable.gradseven);
        gradSevenRequest.resize(50, 50);
        gradSevenRequest.transform(new CropCircleTransformation());
        gradSevenRequest.into(styleSevenView, null);
        RequestCreator gradEightRequest = Picasso.get().load(R.drawable.gradeight);
        gradEightRequest.resize(50, 50);
        gradEightRequest.transform(new CropCircleTransformation());
        gradEightRequest.into(styleEightView, null);
        RequestCreator gradNineRequest = Picasso.get().load(R.drawable.gradnine);
        gradNineRequest.resize(50, 50);
        gradNineRequest.transform(new CropCircleTransformation());
        gradNineRequest.into(styleNineView, null);
        RequestCreator gradTenRequest = Picasso.get().load(R.drawable.gradten);
        gradTenRequest.resize(50, 50);
        gradTenRequest.transform(new CropCircleTransformation());
        gradTenRequest.into(styleTenView, null);
        RequestCreator gradElevenRequest = Picasso.get().load(R.drawable.gradeleven);
        gradElevenRequest.resize(50, 50);
        gradElevenRequest.transform(new CropCircleTransformation());
        gradElevenRequest.into(styleElevenView, null);
        RequestCreator gradTwelveRequest = Picasso.get().load(R.drawable.gradtwelve);
        gradTwelveRequest.resize(50, 50);
        gradTwelveRequest.transform(new CropCircleTransformation());
        gradTwelveRequest.into(styleTwelveView, null);

    }

    /**
     * This method packs the current state into the result Intent and closes the screen. If
     * anything throws, the stack trace is printed and the activity stays open.
     */
    public void saveAndFinish() {
        try {
            Intent intent = new Intent();

            // In gradient mode the caller gets the drawable id and a size. Marathi adds 50, so the
            // default of 150 is exported as 200.
            if (isGradient) {
                intent.putExtra("selectedstyle", selectedStyleRes);
                if (isEnglish)
                    intent.putExtra("size", textSize);
                else
                    intent.putExtra("size", textSize + 50);
            } else {
                // In solid mode only the colour is exported. It stays black until the picker's OK
                // or Cancel runs.
                intent.putExtra("selectedcolor", selectedColor);
            }

            // Shadow extras are added only in solid mode with the flag set; in every other case
            // the "shadow" key is absent rather than false.
            if (isShadowEnabled && !isGradient) {
                intent.putExtra("shadow", true);
                intent.putExtra("DX", this.shadowDx);
                intent.putExtra("DY", this.shadowDy);
                intent.putExtra("DR", this.shadowRadius);
                intent.putExtra("SHADOW_COLOR", this.shadowColor);
            }
            // The font path and the trimmed text are exported in every mode.
            intent.putExtra("selectedfont", fontPath);
            intent.putExtra("text", previewText.getText().toString().trim());
            // The caller must look for result code 101 to read these extras.
            setResult(101, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void englishSelected() {
        try {
            marathiHelpText.setVisibility(View.GONE);
            isEnglish = true;
            // The simulated click runs before the new typefaces load. onClick sets fontPath for
            // English slot 1, because isEnglish is already true, but any setTypeface it does uses
            // the old static value; the setTypeface call below then applies the fresh one.
            fontOneView.performClick();
            editText.setHint("Enter your text here");

            fontOneTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_novah.ttf");
            fontTwoTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_greatvibes.ttf");
            fontThreeTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_josefin.ttf");
            fontFourTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_niconne.ttf");
            fontFiveTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_next.ttf");
            fontSixTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_bebas.ttf");
            fontSevenTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_sacramento.ttf");
            fontEightTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_spartan_medium.ttf");
            fontNineTypeface = Typeface.createFromAsset(getAssets(), "fonts/english_shadeser.TTF");

            // The button labels show a Latin sample so each button previews its own font.
            fontOneView.setText("ABC");
            fontTwoView.setText("ABC");
            fontThreeView.setText("ABC");
            fontFourView.setText("ABC");
            fontFiveView.setText("ABC");
            fontSixView.setText("ABC");
            fontSevenView.setText("ABC");
            fontEightView.setText("ABC");
            fontNineView.setText("ABC");

            fontOneView.setTypeface(fontOneTypeface);
            fontTwoView.setTypeface(fontTwoTypeface);
            fontThreeView.setTypeface(fontThreeTypeface);
            fontFourView.setTypeface(fontFourTypeface);
            fontFiveView.setTypeface(fontFiveTypeface);
            fontSixView.setTypeface(fontSixTypeface);
            fontSevenView.setTypeface(fontSevenTypeface);
            fontEightView.setTypeface(fontEightTypeface);
            fontNineView.setTypeface(fontNineTypeface);

            previewText.setTypeface(fontOneTypeface);
            // The preview size is reset to 35 sp on each language switch, whatever the size bar
            // shows.
            previewText.setTextSize(35);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void marathiSelected() {
        try {
            isEnglish = false;
            // As in englishSelected, the click runs before the typefaces reload, and isEnglish
            // must already be false so that onClick picks the Marathi path.
            fontOneView.performClick();
            marathiHelpText.setText("*Please Use Marathi/Hindi Keyboard.");
            marathiHelpText.setVisibility(View.VISIBLE);

            fontOneTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_khand.ttf");
            fontTwoTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_khanbold.ttf");
            fontThreeTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_kalam.ttf");
            fontFourTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_poppins.ttf");
            fontFiveTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_rhodium.ttf");
            fontSixTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_rhoza.ttf");
            fontSevenTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_yantra.ttf");
            fontEightTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_amrita.ttf");
            fontNineTypeface = Typeface.createFromAsset(getAssets(), "fonts/keypadmarathi_sarpanch.ttf");

            fontOneView.setTypeface(fontOneTypeface);
            fontTwoView.setTypeface(fontTwoTypeface);
            fontThreeView.setTypeface(fontThreeTypeface);
            fontFourView.setTypeface(fontFourTypeface);
            fontFiveView.setTypeface(fontFiveTypeface);
            fontSixView.setTypeface(fontSixTypeface);
            fontSevenView.setTypeface(fontSevenTypeface);
            fontEightView.setTypeface(fontEightTypeface);
            fontNineView.setTypeface(fontNineTypeface);

            // The button labels switch to a Devanagari sample that matches the Marathi fonts.
            fontOneView.setText("अबक");
            fontTwoView.setText("अबक");
            fontThreeView.setText("अबक");
            fontFourView.setText("अबक");
            fontFiveView.setText("अबक");
            fontSixView.setText("अबक");
            fontSevenView.setText("अबक");
            fontEightView.setText("अबक");
            fontNineView.setText("अबक");

            previewText.setTypeface(fontOneTypeface);
            previewText.setTextSize(35);
            // This sets the same slot-1 path the simulated click already chose, so fontPath holds
            // it even if that click threw.
            fontPath = "fonts/keypadmarathi_khand.ttf";

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void renderPreview() {
        // The text is read from the editor, not the preview, so the result reflects the keystroke
        // that triggered the call.
        String text = editText.getText().toString();

        // The index is mapped to a gradient drawable, which is decoded again on every call. Index
        // 0 or any value above 12 leaves styleBitmap and selectedStyleRes as they were.
        if (selectedStyleIndex == 1) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradone);
            selectedStyleRes = R.drawable.gradone;
        } else if (selectedStyleIndex == 2) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradtwo);
            selectedStyleRes = R.drawable.gradtwo;
        } else if (selectedStyleIndex == 3) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradthree);
            selectedStyleRes = R.drawable.gradthree;
        } else if (selectedStyleIndex == 4) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradfour);
            selectedStyleRes = R.drawable.gradfour;
        } else if (selectedStyleIndex == 5) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradfive);
            selectedStyleRes = R.drawable.gradfive;
        } else if (selectedStyleIndex == 6) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradsix);
            selectedStyleRes = R.drawable.gradsix;
        } else if (selectedStyleIndex == 7) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradseven);
            selectedStyleRes = R.drawable.gradseven;
        } else if (selectedStyleIndex == 8) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradeight);
            selectedStyleRes = R.drawable.gradeight;
        } else if (selectedStyleIndex == 9) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradnine);
            selectedStyleRes = R.drawable.gradnine;
        } else if (selectedStyleIndex == 10) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradten);
            selectedStyleRes = R.drawable.gradten;
        } else if (selectedStyleIndex == 11) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradeleven);
            selectedStyleRes = R.drawable.gradeleven;
        } else if (selectedStyleIndex == 12) {
            styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradtwelve);
            selectedStyleRes = R.drawable.gradtwelve;
        }

        // The method returns here if no style has been rendered yet, or if decodeResource returned
        // null.
        if (styleBitmap == null)
            return;

        try {
            // The output bitmap has the gradient's size, so text reaching past its edges is cut
            // off.
            Bitmap result = Bitmap.createBitmap(styleBitmap.getWidth(), styleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Paint text size is in pixels, unlike the sp used for the plain preview.
            paint.setTextSize(textSize);
            paint.setARGB(255, 0, 0, 0);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
            // The black halo with radius 2 becomes part of the mask, so the gradient also fills a
            // soft edge around the glyphs.
            paint.setShadowLayer(2, 0, 0, Color.BLACK);
            // The baseline is fixed at x = 40 and y = 300, whatever the bitmap size or text
            // length.
            canvas.drawText(text, 40, 300, paint);
            // Keep only the gradient pixels where the text was drawn
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(styleBitmap, 0, 0, paint);
            paint.setXfermode(null);

            // The preview swaps to the image view; only the colour button makes previewText
            // visible again.
            textureBgView.setImageBitmap(result);
            textureBgView.setVisibility(View.VISIBLE);
            previewText.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four shadow fields are applied together, so each bar or picker change must call this
     * method to take effect. A radius of 0 removes the shadow layer.
     */
    public void applyShadow() {
        previewText.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
    }

}
