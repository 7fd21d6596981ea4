/*
 * Callback that receives an array of CheetahResult face detection results, plus a result code and
 * the face count.
 */
package com.wellara.mediafoundation.LegacySupport;

import com.quavatro.inke.effects.CheetahResult;

public interface VideoEvent$FaceDetectEventListener {

    public void  FaceDetectResults(CheetahResult[] cheetahResults, int resultCode, int faceCount);
}
