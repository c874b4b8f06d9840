package com.brivitro.framework.upgrade;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of the install intent, authority "<package>.fileProvider" (UpgradeHelper); its
 * own class so it can sit in the manifest beside the app's other FileProvider.
 */
public class UpgradeFileProvider extends FileProvider {
}
