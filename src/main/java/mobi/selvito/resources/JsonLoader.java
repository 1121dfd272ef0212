/*
 * Loads one JSON resource and hands the parsed object to a subclass. load runs genericload, which
 * gets the text through getConfigFile, builds a JSONObject, calls parse, then onLoadFinish, and
 * logs timing. Subclasses supply getFilePath (a local path plus a remote address) and parse, and
 * may override isOptional, onLoadFinish or getConfigFile. Any remote text that passes isNotValid
 * is written over the local copy, so later local reads get it.
 */
package mobi.selvito.resources;

import android.util.Log;

import java.io.ByteArrayInputStream;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.domain.ResourceItem;
import mobi.selvito.util.FlurryUtils;
import mobi.selvito.util.LogUtils;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

public abstract class JsonLoader {

	/**
	 * Failures are handled in two stages: failing to get the text can be ignored for optional
	 * loaders, while any parse or hook failure is reported and rethrown.
	 */
	private void genericload() {
		String configFile;
		try {
			Log.d(Constants.TAG, "genericload");
			configFile = getConfigFile();
		} catch (Exception e1) {
			// An optional loader returns quietly here, so parse and onLoadFinish never run and
			// nothing is reported.
			if (isOptional()) {
				return;
			} else {
				throw new RuntimeException(e1);
			}
		}
		try {
			Log.d(Constants.TAG, "parseConfigFile " + getClass());

			JSONObject obj = new JSONObject(configFile);
			Log.d(Constants.TAG, "parse json ");
			parse(obj);
			// The timer starts after parse, so the logged time covers only onLoadFinish.
			LocalDateTime start = new LocalDateTime();
			onLoadFinish();
			LogUtils.logMethodTime(start, getFilePath().getPath());
		} catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {
			// This exception type is rethrown unchanged so callers can catch it by type; every
			// other failure is wrapped in a RuntimeException after the same report.
			FlurryUtils.onError(D.getAppState().getCurrentActivity(),
					"Error with loading ", getFilePath().getPath(), e);
			throw e;
		} catch (Exception e) {
			FlurryUtils.onError(D.getAppState().getCurrentActivity(),
					"Error with loading ", getFilePath().getPath(), e);
			throw new RuntimeException(e);
		}
	}

	protected boolean isOptional() {
		return false;
	}

	protected void onLoadFinish() {
	}

	public void load() {
		genericload();
	}

	/**
	 * Local-first by default; a subclass can return getConfigFileRemoteAndLocal instead to prefer
	 * the remote copy.
	 */
	protected String getConfigFile() {
		return getConfigFileLocalOnly();
	}

	protected String getConfigFileRemoteAndLocal() {
		// The app-state flag forces the local-first path even for remote-first loaders.
		if (D.getAppState().isDontLoadPropertiesFilesFromRemote()) {
			return getConfigFileLocalOnly();
		} else {
			return getRemoteConfigFile();
		}
	}

	/**
	 * The remote copy is fetched only when the local text is missing or fails isNotValid. A good
	 * remote copy replaces the local file. If both sources fail, it throws, and the message
	 * includes the bad text.
	 */
	protected String getConfigFileLocalOnly() {
		String configFile = D.getResourcesOperator().getResourceAsString(
				getFilePath());

		if (isNotValid(configFile)) {
			configFile = getRemoteFile(getFilePath());
			if (!isNotValid(configFile)) {
				overwriteLocalFileWithRemoteRemoteFile(configFile);
			}
		}
		if (isNotValid(configFile)) {
			throw new RuntimeException("Bad file " + getFilePath() + " "
					+ configFile);
		}
		return configFile;
	}

	/**
	 * Mirror of the local-first order: a valid remote copy wins and is saved locally, and the
	 * local resource is read only as a fallback.
	 */
	protected String getRemoteConfigFile() {
		String configFile = getRemoteFile(getFilePath());

		if (isNotValid(configFile)) {
			configFile = D.getResourcesOperator().getResourceAsString(
					getFilePath());
		} else {
			overwriteLocalFileWithRemoteRemoteFile(configFile);
		}

		if (isNotValid(configFile)) {
			throw new RuntimeException("Bad file " + getFilePath() + " "
					+ configFile);
		}
		return configFile;
	}

	private void overwriteLocalFileWithRemoteRemoteFile(String configFile) {
		D.getDeviceResourceOperator().writeFileWithPath(
				getFilePath().getPath(),
				new ByteArrayInputStream(configFile.getBytes()));
	}

	protected String clean(String string) {
		return string.trim();
	}

	/**
	 * Returns null when offline, on any exception, or on an invalid body, so callers only ever see
	 * null or text that passed isNotValid.
	 */
	private String getRemoteFile(ResourceItem filePath) {
		Log.d(Constants.TAG, "loading " + filePath);
		if (D.getAppState().isInternetConnectionAvailable()) {
			try {
				String s = D.getRemoteResourceOperator()
						.loadResourceAsString(filePath);
				if (s == null) {
					return null;
				}
				if (isNotValid(s)) {
					return null;
				}
				return s;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * A response counts as invalid if it is null or contains any of the three error markers
	 * anywhere. For example, otherwise valid JSON whose text includes "403 Forbidden" is rejected.
	 */
	public static boolean isNotValid(String remoteProperties) {
		boolean notValid = false;
		if (remoteProperties == null
				|| remoteProperties.contains("<Error>")
				|| remoteProperties.contains("403 Forbidden")
				|| remoteProperties.contains("Error (404)"))
			notValid = true;

		return notValid;
	}

	/**
	 * Package-private and abstract, so only subclasses in this package can implement it.
	 */
	abstract ResourceItem getFilePath();

	protected abstract void parse(JSONObject language);

	void parseFirstLine(String[] firstLine) {
		// for override
	}

}
