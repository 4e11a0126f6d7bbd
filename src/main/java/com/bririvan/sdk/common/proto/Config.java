/*
 * Immutable value types for one server-side targeting option. A TargetOption holds an on/off
 * switch, a string value, a ratio and a ClientOption scope. The ClientOption holds the network id
 * list, the template id list, and start and end time strings. All fields are final and set only in
 * the constructors. The lists are stored as given, so the getters return the same list objects the
 * caller passed in.
 */
package com.bririvan.sdk.common.proto;

import java.util.List;

/**
 * 服务器配置的值对象
 */
public class Config {

    /**
     * 一条定向配置: 开关, 配置值, 生效比例(万分之), 生效的广告平台/模板与时间段
     */
    public static class TargetOption {
        private final boolean open;
        private final String value;
        /**
         * In ten-thousandths, so 2500 would be a quarter. Nothing here checks the range.
         */
        private final int ratio;
        private final ClientOption clientOption;

        public TargetOption(boolean open, String value, int ratio, ClientOption clientOption) {
            this.open = open;
            this.value = value;
            this.ratio = ratio;
            this.clientOption = clientOption;
        }

        public boolean getOpen() {
            return open;
        }

        public String getValue() {
            return value;
        }

        public int getRatio() {
            return ratio;
        }

        public ClientOption getClientOption() {
            return clientOption;
        }

        /**
         * 生效范围: 广告平台id, 模板id, 开始与结束时间点
         */
        public static class ClientOption {
            private final List<Integer> dspIdList;
            private final List<Long> templateIdList;
            /**
             * Kept as unparsed strings. Nothing here checks their format or that the start comes
             * before the end.
             */
            private final String startTime;
            private final String endTime;

            public ClientOption(List<Integer> dspIdList, List<Long> templateIdList, String startTime,
                                String endTime) {
                this.dspIdList = dspIdList;
                this.templateIdList = templateIdList;
                this.startTime = startTime;
                this.endTime = endTime;
            }

            public List<Integer> getDspIdList() {
                return dspIdList;
            }

            public List<Long> getTemplateIdList() {
                return templateIdList;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
