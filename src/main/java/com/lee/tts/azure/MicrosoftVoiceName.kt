package com.lee.tts.azure

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Each value is the exact voice name handed to setSpeechSynthesisVoiceName, so it must match the
 * service's spelling and case. Keep stops code shrinking from removing or renaming the enum. Java
 * serialization stores enum constants by name, so renaming a constant breaks values serialized
 * before. Constant names follow the voice string with hyphens turned into underscores; keep both
 * in step when adding entries.
 */
@Keep
enum class MicrosoftVoiceName(val voice: String) : Serializable {
    // 英国艾米 女
    EN_GB_SoniaNeural("en-GB-SoniaNeural"),

    // 英国鲁本（男）
    EN_GB_RyanNeural("en-GB-RyanNeural"),

    // 英国利比（女）
    EN_GB_LibbyNeural("en-GB-LibbyNeural"),

    // 英国艾虹 女
    EN_GB_AbbiNeural("en-GB-AbbiNeural"),

    // 英国阿尔菲 男
    EN_GB_AlfieNeural("en-GB-AlfieNeural"),

    // 英国贝拉 女
    EN_GB_BellaNeural("en-GB-BellaNeural"),

    // 英国艾略特 男
    EN_GB_ElliotNeural("en-GB-ElliotNeural"),

    // 英国伊森 男
    EN_GB_EthanNeural("en-GB-EthanNeural"),

    // 英国霍莉 女
    EN_GB_HollieNeural("en-GB-HollieNeural"),

    // 英国梅西  女
    EN_GB_MaisieNeural("en-GB-MaisieNeural"),

    // 英国诺亚  男
    EN_GB_NoahNeural("en-GB-NoahNeural"),

    // 英国奥利弗  男
    EN_GB_OliverNeural("en-GB-OliverNeural"),

    // 英国奥利维亚  女
    EN_GB_OliviaNeural("en-GB-OliviaNeural"),

    // 英国托马斯  男
    EN_GB_ThomasNeural("en-GB-ThomasNeural"),


    // 美国艾瓦（多语言）Neural 女
    EN_US_AvaMultilingualNeural("en-US-AvaMultilingualNeural"),

    // 美国安德鲁（多语言）Neural 男
    EN_US_AndrewMultilingualNeural("en-US-AndrewMultilingualNeural"),

    // 美国伊曼纽（多语言）Neural 女
    EN_US_EmmaMultilingualNeural("en-US-EmmaMultilingualNeural"),

    // 美国布莱恩（多语言）Neural 男
    EN_US_BrianMultilingualNeural("en-US-BrianMultilingualNeural"),

    //德国弗洛里安（多语言）Neural 男
    DE_DE_FlorianMultilingualNeural("de-DE-FlorianMultilingualNeural"),

    //德国什么S琳娜（多语言）Neural 女
    De_DE_SeraphinaMultilingualNeural("de-DE-SeraphinaMultilingualNeural"),

    //法国雷米 非常多语 男
    Fr_FR_RemyMultilingualNeural("fr-FR-RemyMultilingualNeural"),

    // 法国薇薇安特  女
    Fr_FR_VivienneMultilingualNeural("fr-FR-VivienneMultilingualNeural"),

    // 中华人民共和国晓晓 女
    zh_CN_XiaoxiaoMultilingualNeural("zh-CN-XiaoxiaoMultilingualNeural"),

    // 日本马萨鲁 男
    ja_JP_MasaruMultilingual("ja-JP-MasaruMultilingual"),

    // 美国珍妮 女
    EN_US_JennyNeural("en-US-JennyNeural"),

    // 美国珍妮 女
    EN_US_JennyMultilingualNeural3("en-US-JennyMultilingualNeural3"),

    // 美国盖伊 男
    EN_US_GuyNeural("en-US-GuyNeural"),

    // 美国阿里亚 女
    EN_US_AriaNeural("en-US-AriaNeural"),

    // 美国戴维斯 男
    EN_US_DavisNeural("en-US-DavisNeural"),

    // 美国安珀 女
    EN_US_AmberNeural("en-US-AmberNeural"),

    // 美国安娜 女
    EN_US_AnaNeural("en-US-AnaNeural"),

    // 美国阿什利 女
    EN_US_AshleyNeural("en-US-AshleyNeural"),

    // 美国布兰登 男
    EN_US_BrandonNeural("en-US-BrandonNeural"),

    // 美国克里斯托弗 男
    EN_US_ChristopherNeural("en-US-ChristopherNeural"),

    // 美国科拉 女
    EN_US_CoraNeural("en-US-CoraNeural"),

    // 美国伊丽莎白 女
    EN_US_ElizabethNeural("en-US-ElizabethNeural"),

    // 美国埃里克 男
    EN_US_EricNeural("en-US-EricNeural"),

    // 美国雅各布 男
    EN_US_JacobNeural("en-US-JacobNeural"),

    // 美国简 女
    EN_US_JaneNeural("en-US-JaneNeural"),

    // 美国杰森 男
    EN_US_JasonNeural("en-US-JasonNeural"),

    // 美国米歇尔 女
    EN_US_MichelleNeural("en-US-MichelleNeural"),

    // 美国莫妮卡 女
    EN_US_MonicaNeural("en-US-MonicaNeural"),

    // 美国南希 女
    EN_US_NancyNeural("en-US-NancyNeural"),

    // 美国罗杰 男
    EN_US_RogerNeural("en-US-RogerNeural"),

    // 美国萨拉 女
    EN_US_SaraNeural("en-US-SaraNeural"),

    // 美国斯蒂芬 男
    EN_US_SteffanNeural("en-US-SteffanNeural"),

    // 美国托尼 男
    EN_US_TonyNeural("en-US-TonyNeural"),

    EN_US_AIGenerate1Neural1("en-US-AIGenerate1Neural1"),

    EN_US_AIGenerate2Neural1("en-US-AIGenerate2Neural1"),


}
