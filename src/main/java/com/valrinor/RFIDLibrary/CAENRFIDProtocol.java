package com.valrinor.RFIDLibrary;

/**
 * Air protocol of a tag, from the tag type codes 0 to 5 of a reader message.
 */
public enum CAENRFIDProtocol {
    CAENRFID_ISO18000_6b,
    CAENRFID_EPC_C1G1,
    CAENRFID_ISO18000_6a,
    CAENRFID_EPC_C1G2,
    CAENRFID_MULTYPROTOCOL,
    CAENRFID_EPC119
}
