/*
 * Checks how ApiResult.parse reads a reply. The error object's code wins over the result's code,
 * as 7 over 0 shows. An empty body gives -2. A body that is not JSON gives -1 and keeps the raw
 * text in its info.
 */
package com.alritra.gamesdk.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.data.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultBaseTest {

    @Test
    public void envelopeCodesAndABrokenReplyAreToldApart() {
        assertEquals(7, new ApiResult().parse("{\"result\":{\"code\":0},\"error\":{\"code\":7,\"info\":\"bad\"}}").getCode());
        assertEquals(-2, new ApiResult().parse("").getCode());
        ApiResult broken = new ApiResult().parse("<html>502</html>");
        assertEquals(-1, broken.getCode());
        assertTrue(broken.getInfo(), broken.getInfo().contains("<html>502</html>"));
    }
}
