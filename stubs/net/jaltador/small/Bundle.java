package net.jaltador.small;

import android.app.ActivityThread;

import java.io.File;

/**
 * Stand-in for a bundle of the Small plugin framework: its patch file in app storage, and the mark
 * that loads the patch at the next start.
 */
public class Bundle {
    private final String packageName;
    private boolean upgradePending;

    Bundle(String packageName) {
        this.packageName = packageName;
    }

    public File getPatchFile() {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "small_patch");
        dir.mkdirs();
        return new File(dir, packageName + ".zip");
    }

    public void upgrade() {
        upgradePending = true;
    }
}
