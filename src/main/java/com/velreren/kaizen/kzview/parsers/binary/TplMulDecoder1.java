/*
 * Applies template settings to a batch of parsed views and writes a value attribute into the
 * output byte stream for each one. ParseViewJob walks its paramsArray, and for each entry it sets
 * the enclosing decoder's mTplComponentName on the view, sets the view's layout params from its
 * parent, then calls writeParams with the entry's start offset. The job reads mTplComponentName,
 * mSizeProvider and mByteWriter from its enclosing TplMulDecoder1 instance, so those must be set
 * before it runs.
 */
package com.velreren.kaizen.kzview.parsers.binary;

import com.velreren.kaizen.kzview.asyncjob.CountDownLatchJob;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStreamWriter;
import com.velreren.layout.attr.SizeProvider;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TplMulDecoder1 {

    static {
        Runtime.getRuntime().availableProcessors();
    }


    /**
     * Holds one view together with the start and length of its byte range; ParseViewJob reads
     * these entries.
     */
    class ViewParams {
        KaizenView mKaizenView;
        int mStartOffset;
        int mLen;
    }

    private ByteStreamWriter mByteWriter;
    private String mTplComponentName;
    private SizeProvider mSizeProvider;

    private void writeParams(int startOfset, int len, IKaizenView view) {
        // Skips a key, a value and a second key from the entry start, so with keyAttr len 2 and
        // valueAttr len 4, a start of 10 gives 10 + 2 + 4 + 2 = 18.
        int offset = startOfset + mSizeProvider.keyAttr().len + mSizeProvider.valueAttr().len + mSizeProvider.keyAttr().len;
        mByteWriter.writeAttr(offset, mSizeProvider.valueAttr());
    }

    private class ParseViewJob extends CountDownLatchJob<Void,Void> {

        List<ViewParams> paramsArray;

        public ParseViewJob(CountDownLatch latch) {
            super(latch);
        }

        @Override
        protected Void run(Void... params) {
            for (ViewParams param : paramsArray) {
                param.mKaizenView.setTplComponentName(mTplComponentName);
                param.mKaizenView.setLayoutParams(param.mKaizenView.getParent());
                writeParams(param.mStartOffset,param.mLen,param.mKaizenView);
            }
            return null;
        }
    }


}
