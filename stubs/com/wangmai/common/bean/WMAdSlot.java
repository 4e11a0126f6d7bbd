// Stand-in for the Wangmai ad SDK: an ad slot.
package com.wangmai.common.bean;

public class WMAdSlot {
    private final String slotId;

    private WMAdSlot(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public WMAdSlot builder() {
            return new WMAdSlot(slotId);
        }
    }
}
