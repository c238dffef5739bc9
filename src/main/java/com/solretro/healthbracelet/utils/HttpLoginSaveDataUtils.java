package com.solretro.healthbracelet.utils;

import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.utils.SPHttp;

public class HttpLoginSaveDataUtils {

    /**
     * SP.init must have run, or SP.getInstance() is null here. The token goes to SPHttp and the
     * other fields, except the password, to SP. The company number and name are stored as the
     * organization id and name.
     */
    public void saveLoginData(AccountHttpBean data) {

        String token = data.getToken();
        String userAccount = data.getUserAccount();
        int id = data.getId();
        String userCardId = data.getUserCardId();
        SP.getInstance().putUserName(data.getUserName());
        SP.getInstance().putUserType(data.getAccountType());
        SP.getInstance().putOrganizationId(data.getCompanyNo());
        SP.getInstance().putOrganizationName(data.getCompanyName());
        SPHttp.getInstance().putToken(token);
        SP.getInstance().putUserId(id);
        SP.getInstance().putUserAccount(userAccount);
        SP.getInstance().putUserCardId(userCardId);

    }
}
