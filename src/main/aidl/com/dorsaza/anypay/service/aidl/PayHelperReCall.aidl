package com.dorsaza.anypay.service.aidl;

import com.dorsaza.anypay.service.aidl.IOnTransProcessListener;

interface PayHelperReCall {
    String doTrans(String appId, String transId, String transData);

    void registerListener(IOnTransProcessListener listener);

    void unregisterListener(IOnTransProcessListener listener);
}
