/*
 * Pairs a group with a buddy in one object, both held in public mutable fields.
 */
package com.renvovan.messenger.data;

public class BuddyChageData {
    public GroupVO groupVO;
    public BuddyVO buddyVO;
    public BuddyChageData (GroupVO groupVO, BuddyVO buddyVO) {
        this.groupVO = groupVO;
        this.buddyVO = buddyVO;
    }
}
