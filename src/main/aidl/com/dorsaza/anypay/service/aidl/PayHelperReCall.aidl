package com.dorsaza.anypay.service.aidl;

import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;

interface PayHelperReCall {
    String doTrans(String appId, String transId, String trnsData);

    void registerListener(IOnTransProcessListener listener);

    void unregisterListener(IOnTransProcessListener listener);
}
