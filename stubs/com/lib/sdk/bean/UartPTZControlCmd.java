// Stands in for the device SDK's serial PTZ control bean (com.lib.sdk.bean.UartPTZControlCmd).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * Holds three switches under the keys FlipOperation, MirrorOperation and ModifyCfg, all false
 * until set.
 */
public class UartPTZControlCmd implements Serializable {
    private boolean flipOperation;
    private boolean mirrorOperation;
    private boolean modifyCfg;

    @JSONField(name = "FlipOperation")
    public boolean isFlipOperation() {
        return flipOperation;
    }

    @JSONField(name = "FlipOperation")
    public void setFlipOperation(boolean flipOperation) {
        this.flipOperation = flipOperation;
    }

    @JSONField(name = "MirrorOperation")
    public boolean isMirrorOperation() {
        return mirrorOperation;
    }

    @JSONField(name = "MirrorOperation")
    public void setMirrorOperation(boolean mirrorOperation) {
        this.mirrorOperation = mirrorOperation;
    }

    @JSONField(name = "ModifyCfg")
    public boolean isModifyCfg() {
        return modifyCfg;
    }

    @JSONField(name = "ModifyCfg")
    public void setModifyCfg(boolean modifyCfg) {
        this.modifyCfg = modifyCfg;
    }
}
