/*
 * Carries one shipping address from the server; the nested AddressData object is handed whole to
 * AddressView.showAddress.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 收货地址。
 */
public class AddressResponse extends BaseResponse {

    public AddressData data;

    public static class AddressData {
        public String name;
        public String phone;
        public String zone;
        public String street;
        public String postcode;
    }
}
