// Stand-in for BluetoothKit's SearchRequest: the LE scan periods (ms) a search runs one after another.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchRequest {
    private final List<Integer> leDurations;

    private SearchRequest(List<Integer> leDurations) {
        this.leDurations = Collections.unmodifiableList(leDurations);
    }

    public List<Integer> getLeDurations() {
        return leDurations;
    }

    public static class Builder {
        private final List<Integer> durations = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration) {
            return searchBluetoothLeDevice(duration, 1);
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                durations.add(duration);
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(durations));
        }
    }
}
