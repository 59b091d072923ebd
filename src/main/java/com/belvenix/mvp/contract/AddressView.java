/*
 * Lets a presenter push one loaded address into the address page.
 */
package com.belvenix.mvp.contract;

import com.belvenix.entity.AddressResponse;
import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 收货地址页。
 */
public interface AddressView extends BaseUi {

    void showAddress(AddressResponse.AddressData address);
}
