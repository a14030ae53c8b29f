package com.renvovan.messenger.data;

/**
 * 사용자 상태 (Buddys.buddyStateList 의 항목)
 */
public class StateVO {
}
