package fr.norvodor.sdk.powermgmt.api;

/**
 * Power factory for when nothing is set on PowerMgmtFactory
 */
public class FactoryDummy extends FactoryBase {

    @Override
    protected PowerMgmtBase getPowerMgmtBase() {
        // Exceptions are off, so invalid parameters end in a log entry only.
        PowerMgmtDummy powerMgmtDummy = new PowerMgmtDummy();
        powerMgmtDummy.setDoThrowExceptionIfInvalidParameters(false);
        return powerMgmtDummy;
    }
}
