package com.renvovan.messenger.util;

import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LoginUserVO;

/**
 * 대화가능한 버디인지 체크한다.
 */
public class BuddyUtil {

    /**
     * The user's own entry is never chattable; otherwise state 1, or the rule flag (whatever the
     * state, offline too), allows chat.
     */
    public static boolean getCanChat(LoginUserVO loginUserVO, BuddyVO buddyVO) {
        // 접속상태라면 그누구에게든 대화를 걸수 있다. (룰체크 필요)
        if (loginUserVO.getUserId().equals(buddyVO.getUserId())) {
            return false;
        }
        else {
            // 룰 설정에 따라 오프라인 상태인 유저와도 대화 시도를 허용한다.
            return (buddyVO.getUserState() == 1) || loginUserVO.getRuleChat10CanChatOff();
        }
    }

}
