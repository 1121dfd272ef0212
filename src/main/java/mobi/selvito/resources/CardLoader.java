/*
 * Builds a Card from one parsed row, or wraps an existing Card, and loads the card's image and
 * audio. The row form does its work in run: index 0 is the card id, index 1 the photo credit and
 * index 2 the translation text. The new card is added to its pack and then marked loaded. Images
 * go through a HasImageLoader that is created together with the card, so the row form must run
 * before getImage or loadImage is called. Audio is loaded synchronously, one CardAudioLoader per
 * locality.
 */
package mobi.selvito.resources;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.util.Arrays;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.db.Activity;
import mobi.selvito.db.ProgressManager;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Locality;
import mobi.selvito.domain.Pack;
import mobi.selvito.settings.Settings;
import mobi.selvito.util.TranslationsParser;

public class CardLoader implements Runnable, Loadable {
    
    /**
     * The row is only kept for the row constructor; the card constructor leaves _line and _pack
     * null.
     */
    private String[] _line;
    private Pack _pack;
    private Card _card;
    private mobi.selvito.resources.HasImageLoader imageLoader;

    public CardLoader(String[] nextLine, Pack pack) {
        _line = nextLine;
        _pack = pack;
    }

    public CardLoader(Card card) {
        _card = card;
        imageLoader = new HasImageLoader(_card, null);
    }


    @Override
    public void run() {
        populateCard();
    }

    private void populateCard() {
        try{

            _card = new Card(_line[0], _pack);
            imageLoader = new HasImageLoader(_card, null);

            // A row with fewer than three fields throws ArrayIndexOutOfBoundsException here, which
            // the generic catch logs.
            _card.setPhotocredit(_line[1]);
            populateTranslations(_line[2]);


            _pack.addCard(_card);

        } catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e){
            throw e;
        } catch (Exception e){
            Log.d(Constants.TAG, "problem loading " + Arrays.toString(_line));
        } finally {
            // isLoaded becomes true even when parsing failed, once a card was made.
            if (_card != null) {
                _card.setLoaded();
            }
        }


    }

    private Settings getSettings() {
        return D.getSettings();
    }

    public BitmapDrawable getImage(int requiredWidth, int requiredHeight){
        return imageLoader.get(requiredWidth, requiredHeight);

    }


    public void loadImage() {
        // Word-only packs and between-letter cards load no image and record no load event; the
        // others log a LOAD_CARD_IMAGE progress event for the current activity.
        if (!_card.getParent().isWordOnly() && ! _card.isBetweenLetter()) {
            imageLoader.load();

            new ProgressManager(D.getAppState().getCurrentActivity()).addCardLoadEvent(_card, Activity.ActivityType.LOAD_CARD_IMAGE);

        }
    }


    private void populateTranslations(String translations) {
        // The callback does nothing with each language and translation pair.
        new TranslationsParser().populateTranslations(translations, _card.id, new TranslationsParser.TranslationCallBack() {
            @Override
            public void onTranslate(String language, String translation) {

            }
        });

    }



    protected String clean(String text) {
        return text.trim();
    }

    @Override
    public boolean isLoaded() {
        return _card.isLoaded();
    }

    public void loadAudio() {
        loadAudio(false);
    }


    /**
     * The target locality loads first. The native locality loads only for two-language apps when
     * firstLanguageOnly is false, and its errors are swallowed only when the native language is
     * defined as silent.
     */
    public void loadAudio(boolean firstLanguageOnly) {
        if (getSettings().isAudio()) {
            if (getSettings().getTargetLocality().isAudio()){
                loadAudio(getSettings().getTargetLocality());
            }
            if (D.getAppDefinition().has2Languages() && !firstLanguageOnly){
                if (getSettings().getNativeLocality().isAudio()) {
                    if (D.getAppDefinition().isNativeLanguageSilent()){
                        try{
                            loadAudio(getSettings().getNativeLocality());
                        } catch (Exception e){ // errors loading audio of a silent native language are ignored
                        }
                    } else {
                        loadAudio(getSettings().getNativeLocality());
                    }
                }
            }

        }
    }

    public void loadAudio(Locality locality) {
        CardAudioLoader loader = new CardAudioLoader(locality, _card);
        // run is called directly, so audio loads on the caller's thread, one locality at a time.
        loader.run();
    }


}
