package fr.norvodor.sdk.utils;

import fr.norvodor.sdk.utils.core.CpcResult;

public class Checker {

    private Checker() {
    }

    /**
     * Returns OK as it is; any other result is thrown as a {@link CpcResult.ResultException}.
     */
    public static CpcResult.RESULT check(CpcResult.RESULT result) throws CpcResult.ResultException {
        if (result != CpcResult.RESULT.OK) {
            throw new CpcResult.ResultException(result);
        }
        return result;
    }
}
