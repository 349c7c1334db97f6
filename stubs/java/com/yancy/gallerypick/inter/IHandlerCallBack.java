/*
 * Stand-in for GalleryPick's IHandlerCallBack: what the picker reports (start, the picked paths,
 * cancel, finish, error).
 */
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
