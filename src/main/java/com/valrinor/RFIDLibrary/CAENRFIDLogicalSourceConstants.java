package com.valrinor.RFIDLibrary;

/**
 * Settings of a logical source for EPC Class 1 Gen 2 tags: which tags an inventory selects, and
 * the inventory session S0 to S3.
 */
public enum CAENRFIDLogicalSourceConstants {
    EPC_C1G2_All_SELECTED,
    EPC_C1G2_SESSION_S0,
    EPC_C1G2_SESSION_S1,
    EPC_C1G2_SESSION_S2,
    EPC_C1G2_SESSION_S3
}
