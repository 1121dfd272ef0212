/*
 * Prepares local data on each launch and reports completion through four flags that
 * AbstractMainActivity polls via isFinished. initApp counts the launch, starts progress tracking
 * and turns off remote property loading when no packs directory exists. It then creates the root
 * directory, extracts the asset archives and loads packs. Each Thread here is invoked with run(),
 * so its body executes in order on the caller's thread, and each flag is set as its step returns.
 * unzipFromAssets swallows extraction errors, so a flag can become true even when its archive did
 * not unpack.
 */
package mobi.selvito;

import android.util.Log;

import java.io.InputStream;

import mobi.selvito.resources.PathUtils;

public class AppInitialiser {
	/**
	 * Supplies the asset manager and the progress manager.
	 */
	AbstractMainActivity mainActivity;
	/**
	 * Completion flags read by isFinished; once set, they are never reset.
	 */
	boolean packsLoaded = false;
	boolean LocalitiedLoaded = false;
	boolean dataCopied = false;
	private boolean imagesUnzipped = false;
	private boolean audioUnzipped = false;

	public AppInitialiser(AbstractMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void initApp() {
		D.getSettings().increaseAppLoadedTimes();
		
		mainActivity.getProgressManager().startApp();

		// With no packs directory yet, the app state is told to skip remote loading of properties
		// files.
		if(!D.getDeviceResourceOperator().exists(PathUtils.getPacksDir())){
			D.getAppState().setDontLoadPropertiesFilesFromRemote(true);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The root directory is created before any archive is extracted into it.
				D.getDeviceResourceOperator().createRootDirectory();
				copyFromProducts(); // products.zip
				copyConfigFromAssets();
				copyAllDataFromAssetsToResources();
				// Set after the image and audio steps, which also run inline, have returned.
				dataCopied = true;
			}
		}).run();

		new Thread(new Runnable() {
			@Override
			public void run() {
				D.getPacksLoader().load();
				packsLoaded = true;
			}
		}).run();
	}

	public void copyFromProducts() {
		unZipProducts();
	}

	public void unZipProducts() {
		unzipFromAssets("products.zip","");
	}
	
	public void copyConfigFromAssets() {
	}

	public void copyAllDataFromAssetsToResources() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// images.zip is extracted when always-unzip is configured or the image cache
				// directory is missing; otherwise the existing cache is kept.
				if(D.getAppDefinition().isAlwaysUnZipResource() || !D.getDeviceResourceOperator().exists(PathUtils.getImageCacheDir()) ){
					Log.d(Constants.TAG,"images.zip start");
					unzipFromAssets("images.zip","");
				}
				// Set even when extraction was skipped or failed.
				imagesUnzipped = true;
			}
		}).run();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// audio.zip depends on the device-initialised setting instead, which goToApp sets,
				// so without always-unzip it is extracted only until the first completed start.
				if(D.getAppDefinition().isAlwaysUnZipResource() || !D.getSettings().hasAppBeenInitialisedOnThisDevice() ){
					Log.d(Constants.TAG,"audio.zip start");
					unzipFromAssets("audio.zip","");
					Log.d(Constants.TAG,"audio.zip end");
				}
				audioUnzipped = true;
			}
		}).run();
	}

	/**
	 * Extracts the asset assetName into targetDir. Errors are only printed, so callers carry on
	 * regardless.
	 */
	private void unzipFromAssets(String assetName, String targetDir) {
		InputStream zipStream;
		try {
			zipStream = mainActivity.getAssets().open(assetName);
			D.getDeviceResourceOperator().unzip(targetDir,zipStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isFinished() {
		// All four must be true; because every step above runs inline, they are all true once
		// initApp returns normally.
		return packsLoaded && dataCopied && imagesUnzipped && audioUnzipped;
	}
}
