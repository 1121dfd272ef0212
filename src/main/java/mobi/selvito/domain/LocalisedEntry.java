/*
 * Holds one locality's data for a card: the translation, an optional audio resource and an
 * alphabet character. Only locality and translation are set in the constructor; audio and
 * alphabetCharacter stay null until their setters run.
 */
package mobi.selvito.domain;

public class LocalisedEntry {

    private Locality locality;
    private String translation;
    private ResourceItem audio;
    private String alphabetCharacter;

    public LocalisedEntry(Locality locality, String translation) {
        super();
        this.locality = locality;
        this.translation = translation;
    }

    public Locality getLocality() {
        return this.locality;
    }

    /**
     * Card.addTranslation keys its map by the locality at the time of adding, so changing it later
     * leaves the entry filed under the old locality.
     */
    public void setLocality(Locality locality) {
        this.locality = locality;
    }

    public String getTranslation() {
        return this.translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public ResourceItem getAudio() {
        return this.audio;
    }

    public void setAudio(ResourceItem audio) {
        this.audio = audio;
    }

    public String getAlphabetCharacter() {
        return this.alphabetCharacter;
    }

    public void setAlphabetCharacter(String alphabetCharacter) {
        this.alphabetCharacter = alphabetCharacter;
    }
}
