/*
 * Copies view ids from the app's R.id into @JvmField vals so Java and Kotlin callers read them as
 * static fields of TalkConstants.ResIds or TalkConstants.ViewIds. Each value is assigned when its
 * nested object is first loaded, and nothing here changes it afterwards. Most constants share the
 * name of their id, but a few rename it, so a search for a constant's name will not always turn up
 * the layout id it stands for.
 */
package language.chat.meet.talk

import language.chat.meet.R

/**
 * View ids the screens look up through a constant rather than R directly.
 */
object TalkConstants {
    /**
     * The ids before the first section comment carry no screen label; each later block belongs to
     * the screen named in the comment above it.
     */
    object ResIds {
        @JvmField val tvSelectedNative = R.id.tvSelectedNative
        @JvmField val lvTargetLanguage = R.id.lvTargetLanguage
        @JvmField val keyList = R.id.keyList
        @JvmField val ivTargetBack = R.id.ivTargetBack
        @JvmField val rlTargetBack = R.id.rlTargetBack
        @JvmField val targetLanLoadingView = R.id.targetLanLoadingView
        // the video-call prompts (VideoCallRemindDialog, VideoSpecialMsgDialog) and DraggableVideoLayout
        @JvmField val close = R.id.close
        @JvmField val callView = R.id.callView
        @JvmField val titleView = R.id.titleView
        @JvmField val msgView = R.id.msgView
        @JvmField val personImage = R.id.personImage
        @JvmField val videoView = R.id.videoView
        // chat list (ChatListFragment)
        @JvmField val rvChatList = R.id.rvChatList
        @JvmField val emptyView = R.id.emptyView
        @JvmField val likeBadgeView = R.id.likeBadgeView
        @JvmField val tvTitle = R.id.tvTitle
        @JvmField val flTitle = R.id.flTitle
        @JvmField val tvImStatus = R.id.tvImStatus
        @JvmField val includeImStatus = R.id.includeImStatus
        // me tab (my.mine.MyFragment)
        @JvmField val ivMyEdit = R.id.ivMyEdit
        @JvmField val llMyLabel = R.id.llMyLabel
        @JvmField val llMyNative = R.id.llMyNative
        @JvmField val llMyTarget = R.id.llMyTarget
        @JvmField val llMyFriend = R.id.llMyFriend
        @JvmField val llMyVip = R.id.llMyVip
        @JvmField val llSetting = R.id.llSetting
        @JvmField val llShare = R.id.llShare
        @JvmField val llMyGoldCoin = R.id.llMyGoldCoin
        @JvmField val llMyNativeLine = R.id.llMyNativeLine
        @JvmField val llAboutMe = R.id.llAboutMe
        @JvmField val llAboutMeLayout = R.id.llAboutMeLayout
        /**
         * imgCountry and tvCountryName are me-tab ids, distinct from the tvCountry constant
         * further down, which is R.id.tvPersonCountry.
         */
        @JvmField val imgCountry = R.id.imgCountry
        @JvmField val imgVipView = R.id.imgVipView
        @JvmField val flHeader = R.id.flHeader
        @JvmField val imgHeaderBg = R.id.imgHeaderBg
        @JvmField val ivMyHead = R.id.ivMyHead
        @JvmField val ivMyGender = R.id.ivMyGender
        @JvmField val tvMyName = R.id.tvMyName
        @JvmField val tvMyAge = R.id.tvMyAge
        @JvmField val tvMyAbstract = R.id.tvMyAbstract
        @JvmField val tvCountryName = R.id.tvCountryName
        @JvmField val ivMyLabelPoint = R.id.ivMyLabelPoint
        @JvmField val tvMyLabelRecommend = R.id.tvMyLabelRecommend
        /**
         * rvMylabel, like pageLoding below, keeps the id's own spelling, so the constant matches
         * the layout id exactly.
         */
        @JvmField val rvMylabel = R.id.rvMylabel
        @JvmField val tvMyNativeNum = R.id.tvMyNativeNum
        @JvmField val tvMyTargetNum = R.id.tvMyTargetNum
        @JvmField val llMyRenewal = R.id.llMyRenewal
        @JvmField val viewRenewalLine = R.id.viewRenewalLine
        @JvmField val viewRenewalYoCoinFreeLine = R.id.viewRenewalYoCoinFreeLine
        @JvmField val viewYoCoinFreeLine = R.id.viewYoCoinFreeLine
        @JvmField val llMyYoCoinFree = R.id.llMyYoCoinFree
        // the like filter (PreLikeSelectActivity) and the see-me rows (SeeLineAdapter)
        @JvmField val flowGenderLayout = R.id.flowGenderLayout
        @JvmField val flowCountryLayout = R.id.flowCountryLayout
        @JvmField val flowLanguageLayout = R.id.flowLanguageLayout
        @JvmField val tvLanguageItem = R.id.tvLanguageItem
        @JvmField val ageRangeSeekBar = R.id.ageRangeSeekBar
        @JvmField val tvAgeRange = R.id.tvAgeRange
        @JvmField val pageLoding = R.id.pageLoding
        @JvmField val llMainLayout = R.id.llMainLayout
        @JvmField val tvReset = R.id.tvReset
        @JvmField val tvConfirm = R.id.tvConfirm
        @JvmField val countryLayout = R.id.countryLayout
        @JvmField val ivSeeHead = R.id.ivSeeHead
        @JvmField val ivSeeName = R.id.ivSeeName
        @JvmField val tvSeeIsNew = R.id.tvSeeIsNew
        /**
         * tvSeeAge maps to its own id, while the tvAge constant below maps to R.id.tvPersonAge;
         * choose the constant by the layout the view inflates.
         */
        @JvmField val tvSeeAge = R.id.tvSeeAge
        @JvmField val tvSeeCountry = R.id.tvSeeCountry
        @JvmField val tvSeeTime = R.id.tvSeeTime
        // the person cells of rv_like_grid_layout (PersonGridAdapter)
        @JvmField val headPicView = R.id.ivPersonHead
        @JvmField val tvPersonName = R.id.tvPersonName
        @JvmField val tvIsNew = R.id.tvIsNew
        @JvmField val tvAge = R.id.tvPersonAge
        @JvmField val tvCountry = R.id.tvPersonCountry
        // the quick-message sheet (FastMsgDialog) and the gift dialog (GiftShowDialog)
        @JvmField val cancelButton = R.id.tvDialogCancel
        @JvmField val outsideLayout = R.id.outsideLayout
        @JvmField val msgContainer = R.id.msgContainer
        @JvmField val giftImg = R.id.giftImg
    }

    /**
     * A separate holder for the free-coin dialog ids only; they do not appear in ResIds, so
     * callers must reach them through ViewIds.
     */
    object ViewIds {
        // free-coin dialog (FreeCoinDialog)
        @JvmField val ivFreeCoinBg = R.id.ivFreeCoinBg
        @JvmField val ivFreeCoinBtn = R.id.ivFreeCoinBtn
        @JvmField val ivFreeCoinClose = R.id.ivFreeCoinClose
    }
}
