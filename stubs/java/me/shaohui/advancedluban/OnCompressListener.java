// Stand-in for advanced-luban's OnCompressListener (library not served): the callbacks QBPictureHcActivity implements.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
