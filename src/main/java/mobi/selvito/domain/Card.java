/*
 * Models one card of a pack: translations keyed by Locality, an optional image, a photo credit and
 * the set of localities whose audio has been loaded. Image and audio loading are handed to a
 * CardLoader made in the constructor. Label getters choose the target or native locality from
 * settings and upper-case when settings ask for it. Lookups assume a translation exists for the
 * locality; when one is missing, the map returns null and the call chain throws
 * NullPointerException.
 */
package mobi.selvito.domain;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mobi.selvito.D;
import mobi.selvito.resources.CardLoader;

public class Card implements HasImage {

	public Map<String, String> labels = new HashMap<String, String>();
	boolean invalid;
	private ResourceItem image;
	private String photocredit;
	/**
	 * A set, so marking the same locality twice changes nothing.
	 */
	public Set<Locality> audioLoaded = new HashSet<>();

    public String id;

	private boolean betweenLetter;

	private CardLoader _cardLoader;

	private Pack parent;

    public Map<Locality, LocalisedEntry> translations = new HashMap<>();

    public boolean audioNotLoadedAsException;

    public Card(String id, Pack parent) {
		this.id = id;
		this.parent = parent;
		// The loader is built after id and parent are assigned and receives this card.
		_cardLoader = new CardLoader(this);
	}

	public BitmapDrawable getImage(int requiredWidth, int requiredHeight) {
		return _cardLoader.getImage(requiredWidth, requiredHeight);
	}

	public void loadImage() {
		_cardLoader.loadImage();

	}

	/**
	 * Returns the same field as getPhotocredit.
	 */
	public String getImageCredit() {
		return photocredit;
	}

	@Override
	public String toString() {
		return "Card [id=" +id +"]";
	}


	public boolean isAudioLoadedForLanguage(Locality languageid) {
		return (audioLoaded.contains(languageid));
	}

	public void setAudioLoadedForLanguage(Locality languageid) {
		audioLoaded.add(languageid);
	}

	/**
	 * Nothing here sets this back to false once setLoaded has run.
	 */
	private boolean _loaded;

	public void setLoaded() {
		this._loaded = true;
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void loadAudio(boolean firstLanguageOnly) {
		_cardLoader.loadAudio(firstLanguageOnly);
	}

	public void loadAudio() {
		loadAudio(false);
	}

	public String getPhotocredit() {
		return photocredit;
	}

	public void setPhotocredit(String photocredit) {
		this.photocredit = photocredit;
	}

	public Pack getParent() {
		return parent;
	}

    public String getLabelInLanguage1() {
        return getLabelInLanguage(D.getSettings().getTargetLocality());
    }

	public String getAlphaCharacterForLabelInLanguage1() {
		return getAlphaCharacterForLabelInLanguage1(D.getSettings().getTargetLocality());
	}

	public String getLabelInLanguage1Formatted() {
		String labelInLanguage1 = getLabelInLanguage1();
		return upperCaseIfNEcessary(labelInLanguage1);
	}

	public String getLabelInLanguageFormatted(Locality languageId) {
        String labelInLanguage1 = getLabelInLanguage(languageId);
		// Repeats the upper-case rule of upperCaseIfNEcessary inline.
		if (D.getSettings().isUpperCase()){
			labelInLanguage1 = labelInLanguage1.toUpperCase();
		}
		return labelInLanguage1;
	}

    public String getLabelInLanguage2() {
        return getLabelInLanguage(D.getSettings().getNativeLocality());
	}

	public String getLabelInLanguage2Formatted() {
		String labelInLanguage1 = getLabelInLanguage2();
		return upperCaseIfNEcessary(labelInLanguage1);
	}

	private String upperCaseIfNEcessary(String labelInLanguage1) {
		return D.getSettings().isUpperCase() ? labelInLanguage1.toUpperCase() : labelInLanguage1;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

    public void setAudioNotLoadedAsException() {
        this.audioNotLoadedAsException = true;

    }

	public boolean isValid() {
		return !invalid;
	}

    public void addTranslation(LocalisedEntry entry) {
        translations.put(entry.getLocality(), entry);
    }

    /**
     * Throws NullPointerException if no entry was added for this locality.
     */
    public String getLabelInLanguage(Locality languageId) {
        return translations.get(languageId).getTranslation();
    }

    private String getAlphaCharacterForLabelInLanguage1(Locality languageId) {
        return translations.get(languageId).getAlphabetCharacter();
    }

	/**
	 * Returns the stored item, while getImage(int, int) goes through the loader.
	 */
	public ResourceItem getImage() {
		return image;
	}

	public void setImage(ResourceItem image) {
		this.image = image;
	}

	@Override
	public ResourceItem getResourceItem() {
		return image;
	}

    public LocalisedEntry getLocalisedEntry(Locality languageid) {
        return translations.get(languageid);
    }

    /**
     * Throws if the entry or its audio item is missing, as audio is never set in LocalisedEntry's
     * constructor.
     */
    public String getAudioPath(Locality languageId) {
        return this.getLocalisedEntry(languageId).getAudio().getPath();
	}

	public boolean isBetweenLetter() {
		return betweenLetter;
	}

	public void setBetweenLetter(boolean betweenLetter) {
		this.betweenLetter = betweenLetter;
	}

	/**
	 * Delegates to the parent pack, so parent must not be null.
	 */
	public boolean isWordOnly() {
		return parent.isWordOnly();

	}

}
