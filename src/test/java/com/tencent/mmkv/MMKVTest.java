/*
 * Checks that values written through MMKV's default instance, a boolean and a Parcelable product,
 * can be read back from the default instance obtained after onExit.
 */
package com.tencent.mmkv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.mopub.billing.model.ProductModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMKVTest {

    @Test
    public void valuesSurviveANewInstance() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV mmkv = MMKV.defaultMMKV();
        assertTrue(mmkv.encode("remove_ads", true));
        mmkv.encode("pay_product", new ProductModel("sku.remove", "http://127.0.0.1/pay", "t1"));

        MMKV.onExit();
        // The reads below go through the instance defaultMMKV returns after onExit, so they must
        // come from what was stored, not from the first object.
        MMKV reopened = MMKV.defaultMMKV();

        assertTrue(reopened.decodeBool("remove_ads", false));
        ProductModel product = reopened.decodeParcelable("pay_product", ProductModel.class, null);
        assertEquals("sku.remove", product.getProductId());
        assertEquals("t1", product.getTrainId());
    }
}
