/*
 * A background service that, on each intent and on the service's worker thread, preloads the audio
 * and images of the cards in every active pack. It does nothing while the app state has no packs.
 */
package mobi.selvito.resources;

import android.app.IntentService;
import android.content.Intent;

import mobi.selvito.D;
import mobi.selvito.domain.Pack;

public class AllPacksLoadingBackgroundService extends IntentService {


    public AllPacksLoadingBackgroundService() {
        super("AllPacksLoadingBackgroundService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Emptiness is checked on all packs, but only active packs are loaded.
        if (!D.getAppState().getPacks().isEmpty()) {
            loadAllPacks();
        }
    }

    private void loadAllPacks() {
        for (Pack p : D.getAppState().getActivePacks()) {
            p.getModel().loadCardsAudioAndImages();
        }
    }

}
