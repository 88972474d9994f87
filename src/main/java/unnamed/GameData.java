/*
 * Holds fixed lookup data in static fields, filled when the class initialises. The int tables are
 * lists of positions into menuLabels, so each menu is a subset of its 15 labels. pauseItemCount is
 * derived from pauseItems in a later static block. The other String arrays hold display text, with
 * @ characters around numbers and names, and | inside unlockDetails. The class has no methods, so
 * callers index the arrays directly.
 */
package unnamed;

/**
 * Static text and index tables for menus, tips, achievements, unlocks and purchases.
 */
public final class GameData {
    /**
     * Every value in mainItems, modeItems and extraItems is below 15, the length of menuLabels.
     */
    public static int[] mainItems;
    /**
     * mainItems, modeItems and extraItems are not final, so other code can replace these arrays
     * after the class has initialised.
     */
    public static int[] modeItems;
    public static int[] extraItems;
    /**
     * This is a blank final, so the first static block must assign it exactly once, and it does so
     * before any later initialiser can read it.
     */
    public static final String[] menuLabels;
    static{
        
        // mainItems takes the first five labels, positions 0 to 4, in order.
        mainItems = (new int[] {
                0,1,2,3,4
            });
            // modeItems and extraItems together hold each of 5 to 11 exactly once, with no overlap.
            modeItems = (new int[] {5,9,10,11});
            extraItems = (new int[] {6,7,8});
        menuLabels = (new String[] {
            "开始游戏", "游戏选项", "QQ游戏中心", "更多游戏", "退出游戏", "修行之旅", "游戏设置",  "游戏帮助", 
            "游戏关于", "网络对战", "全国排行", "QQ社区", "继续游戏", "返回上级", "重新本关"
        });

         
    }
    /**
     * Positions 12, 14, 6, 7, 11 and 13 are all below 15, so each one names a menuLabels element.
     * The list shares 6 and 7 with extraItems and 11 with modeItems.
     */
    public static final int[] pauseItems = new int[] {
        12, 14, 6, 7, 11, 13
    };
    /**
     * Assigned in the static block below. Static initialisers run in textual order, so pauseItems is
     * already filled by then.
     */
    public static final int pauseItemCount;
    
    /**
     * Starts as null, and nothing in this class assigns it, so readers must allow for null.
     */
    public static String pendingMessage;
    static {
    // Capped at 6: with the six ids here this is min(6, 6) = 6, and a longer pauseItems still yields
    // 6.
    pauseItemCount = Math.min(pauseItems.length, 6);
        }
    /**
     * Thirty entries. The last thirteen each name a stage from 1 to 14, skipping 2.
     */
    public static final String[] skillDescriptions = (new String[] {
        "系统过热无法挥刀时仍可发动影刀，且可将状态恢复正常。", "变化中捕捉最佳挥刀的时机", "一刀切开3个水果以上即为连环命中", "三次连环命中即可形成一次出击", "连续出击是高分的秘诀", "修行之旅会获得各种奖励", 
        "不要切到炸弹", "切到炸弹就会丢掉奖励关机会", "奖励关的时间很宝贵哦", 
        "稀有水果火龙果的分值奇高", "可以在道场中获得高级武器", 
        "水果严格符合直线时会触发会心一击", 
        "蓝香蕉可以获得双倍分数效果", 
        "黄香蕉可以引发疯狂水果阵",
        "无影刀可以直接切掉所有水果", "火影刀可以切炸弹", 
        "冰影刀可以暂停计时",
        "第1关过关后解锁道场功能", 
        "第3关过关后解锁冰香蕉", 
        "第4关过关后解锁西瓜", 
        "第5关过关后解锁红苹果", 
        "第6关过关后解锁猕猴桃", 
        "第7关过关后习得冰影刀", 
        "第8关过关后解锁柠檬", 
        "第9关过关后解锁青柠檬", 
        "第10关过关后解锁芒果", 
        "第11关过关后解锁橙子", 
        "第12关过关后解锁杨桃", 
        "第13关过关后习得火影刀", 
        "第14关过关后解锁西红柿"});
    /**
     * Twenty-four entries. The trailing comma after the last one is legal in a Java array
     * initialiser and adds no element.
     */
    public static final String[] achievementTexts = new String[] {
        "体验@1@次游戏",
        "打出@100@分且至少使用@1@次@无影刀",
        "打出@400@分且未误切@炸弹@",
        "打出@500@分且切掉出现的所有蓝色@双倍香蕉@",
        "打出@500@分并切掉出现的所有@西瓜@",
        "奖励关打出@200@分",
        "打出@600@分并用@无影刀@打出连环命中至少@7@个水果",
        "打出@600@分并切掉出现的所有黄色@疯狂香蕉@",
        "打出@700@分且至少使用@1@次@冰影刀@",
        "打出@800@分且@冰影刀@冻结桌面后打出连环命中至少@3@个水果",
        "打出@900@分且@冰影刀@冻结桌面后打出连环命中至少@6@个水果",
        "打出@1000分@并切掉出现的所有@草莓@",
        "打出@1100分@并切掉出现的所有@杨桃@",
        "打出@1200分@并至少使用@1@次@火影刀@",
        "打出@1300分@并切掉出现的所有@西红柿@",
        "打出@1400分@并一次连环命中至少@8@个水果",
        "创造@新记录@并至少使用@1@次@火影刀@",
        "打出@1500分@并切掉出现的所有@火龙果@",
        "创造@新记录@并至少使用@1@次@冰影刀@",
        "打出@1000@分并切掉出现的所有@西瓜@和@草莓@",
        "创造@新记录@并至少使用@1@次@无影刀@",
        "打出@2000分@并用@火影刀@切掉至少@5@个炸弹",
        "一次连环命中至少@10@个水果",
        "得分为@0@并爆炸所有@炸弹@",
    };
    public static final String[] helpTexts = new String[]{
        "按@1@键直接安全引爆屏内@所有炸弹@（+100分）。",
        "按@2@键切掉屏内@所有水果@，自动避开炸弹。",
        "按@3@键停止计时20秒，出击槽回退速度变慢。"
    };
    public static final String[] learnHints = new String[]{
        "第@13@关过关后习得", "", "第@7@关过关后习得"
    };
    /**
     * Twenty-four entries. Positions 0 to 13 carry text and 14 to 23 are empty strings, so reading
     * past 13 yields "" rather than an exception.
     */
    public static final String[] unlockTexts = new String[]{
        "解锁@道场@", "解锁@炸弹@", "解锁@双倍香蕉@", "解锁@西瓜@(+@2@分)", "解锁红苹果(+@2@分)", "解锁猕猴桃(+@2@分)",
        "解锁@冰影刀@", "解锁@柠檬@(+@2@分)", "解锁@青柠檬@(+@3@分)", "解锁@芒果@(+@3@分)", "解锁@橙子@(+@4@分)",
        "解锁@杨桃@(+@4@分)", "解锁@火影刀@", "解锁@西红柿@(+@5@分)", "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Same length as unlockTexts, with the same empty entries at 14 to 23. Each filled position
     * names the same unlock in longer form.
     */
    public static final String[] unlockDetails = new String[]{
        "解锁@道场@", "解锁@炸弹@", "解锁@双倍香蕉@", " @西瓜@解锁|每切中一个得@2@分", " @红苹果@解锁|每切中一个得@2@分",
        " @猕猴桃@解锁|每切中一个得@2@分", "解锁@冰影刀@", " @柠檬@解锁|每切中一个得@2@分", " @青柠檬@解锁|每切中一个得@3@分",
        " @芒果@解锁|每切中一个得@3@分", " @橙子@解锁|每切中一个得@4@分", " @杨桃@解锁|每切中一个得@4@分",
        "解锁@火影刀@", " @西红柿@解锁|每切中一个得@5@分", "", "", "", "", "", "", "", "", "", ""
    };

    public static final String[] purchaseTexts = new String[]{
        "手起刀落，飞汁溅液，爽爆无人能敌紧张刺激，爽快有趣，一键轻松搞定24关24种玩法！立即转为完整版本，赠送无影刀5把大礼包，只需支付信息费4元，需发送1条短信，4元/条（不含通信费）",
        "立即获得10把火影刀，只需支付信息费2元，需发送1条短信，2元/条（不含通信费）",
        "立即获得10把无影刀，只需支付信息费2元，需发送1条短信，2元/条（不含通信费）",
        "立即获得10把冰影刀，只需支付信息费2元，需发送1条短信，2元/条（不含通信费）"
    };

    static{
        // Combo labels and colours are built here but never stored.
        int[] highlightColors = (new int[] {
            16711680, 65280
        });
 // Six rows of three strings, the same count as comboColors. Literals are already interned, so
 // each intern() call returns the literal's own reference.
 String[][] comboTexts = (new String[][] {
     {"给力".intern(), "的出击".intern(), "+10"}, 
     {"很好".intern(), "的出击".intern(), "+20"}, 
     {"漂亮".intern(), "的出击".intern(), "+30"}, 
     {"强大".intern(), "的出击".intern(), "+40"}, 
     {"超级强大".intern(), "的出击".intern(), "+50"}, 
     {"不可思议".intern(), "的出击".intern(), "+60"}
 });
        int[] comboColors = (new int[] {
            13382400, 10053324, 13260, 3368652, 13434624, 16777062
        });
         

    }
}
