package com.fast.analytics;

public final class R {
    public static final class animator {
        private animator() {
        }
    }

    public static final class anim {
        private anim() {
        }
    }

    public static final class interpolator {
        private interpolator() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] attrsGroupA = new int[]{
                2130968645, 2130968653, 2130968654, 2130968804, 2130968805, 2130968806,
                2130968807, 2130968808, 2130968809, 2130968853, 2130968872, 2130968873, 2130968900, 2130969015,
                2130969022, 2130969028, 2130969029, 2130969034, 2130969048, 2130969067, 2130969189, 2130969302,
                2130969350, 2130969359, 2130969360, 2130969463, 2130969466, 2130969562, 2130969573
        };
        public static final int[] attrsGroupB = new int[]{
                16842931
        };
        public static final int[] attrsGroupC = new int[]{
                16843071
        };
        public static final int[] attrsGroupD = new int[]{};
        public static final int[] attrsGroupE = new int[]{
                2130968645, 2130968653, 2130968764, 2130969015, 2130969466, 2130969573
        };
        public static final int[] attrsGroupF = new int[]{
                2130968924, 2130969054
        };
        public static final int[] attrsGroupG = new int[]{
                16842994, 2130968701, 2130968702, 2130969178, 2130969179, 2130969297, 2130969416,
                2130969418
        };
        public static final int[] attrsGroupH = new int[]{
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] attrsGroupI = new int[]{
                16842960, 16843161
        };
        public static final int[] attrsGroupJ = new int[]{
                16843161, 16843849, 16843850, 16843851
        };
        public static final int[] attrsGroupK = new int[]{
                16843033, 2130969433, 2130969560, 2130969561
        };
        public static final int[] attrsGroupL = new int[]{
                16843074, 2130969556, 2130969557, 2130969558
        };
        public static final int[] attrsGroupM = new int[]{
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        public static final int[] attrsGroupN = new int[]{
                16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968883,
                2130968884, 2130968885, 2130968886, 2130968888, 2130968889, 2130968890, 2130968891, 2130968968,
                2130968993, 2130969002, 2130969092, 2130969165, 2130969508, 2130969537
        };
        public static final int[] attrsGroupO = new int[]{
                16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
                2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                2130968610, 2130968611, 2130968612, 2130968616, 2130968620, 2130968621, 2130968622, 2130968623,
                2130968638, 2130968677, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968704,
                2130968705, 2130968718, 2130968727, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776,
                2130968777, 2130968778, 2130968785, 2130968786, 2130968793, 2130968819, 2130968869, 2130968870,
                2130968871, 2130968874, 2130968876, 2130968894, 2130968895, 2130968897, 2130968898, 2130968899,
                2130969028, 2130969046, 2130969174, 2130969175, 2130969176, 2130969177, 2130969180, 2130969181,
                2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969327,
                2130969328, 2130969329, 2130969349, 2130969351, 2130969365, 2130969367, 2130969368, 2130969369,
                2130969397, 2130969398, 2130969399, 2130969400, 2130969430, 2130969431, 2130969474, 2130969519,
                2130969521, 2130969522, 2130969523, 2130969525, 2130969526, 2130969527, 2130969528, 2130969532,
                2130969533, 2130969575, 2130969576, 2130969577, 2130969578, 2130969606, 2130969617, 2130969618,
                2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626
        };
        public static final int[] attrsGroupP = new int[]{
                2130968624
        };
        public static final int[] attrsGroupQ = new int[]{
                16843173, 16843551, 2130968625
        };
        public static final int[] attrsGroupR = new int[]{
                16843015, 2130968699, 2130968706, 2130968707
        };
        public static final int[] attrsGroupS = new int[]{
                2130969086, 2130969454
        };
        public static final int[] attrsGroupT = new int[]{
                16842931, 2130969097, 2130969098, 2130969099, 2130969144, 2130969153, 2130969154
        };
        public static final int[] attrsGroupU = new int[]{
                2130968633, 2130968634, 2130968660, 2130968771, 2130968887, 2130969008,
                2130969429, 2130969544
        };
        public static final int[] attrsGroupV = new int[]{
                2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999,
                2130969000
        };
        public static final int[] attrsGroupW = new int[]{
                16844082, 16844083, 16844095, 16844143, 16844144, 2130968992, 2130969001,
                2130969002, 2130969003, 2130969601
        };
        public static final int[] attrsGroupX = new int[]{
                16842755, 16842960, 16842961
        };
        public static final int[] attrsGroupY = new int[]{
                16842755, 16842961
        };
        public static final int[] attrsGroupZ = new int[]{
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };
        public static final int[] attrsGroupAa = new int[]{
                16843173, 16844052
        };
        public static final int[] attrsGroupAb = new int[]{
                16842927, 16842948, 16843046, 16843047, 16843048, 2130968873, 2130968875,
                2130969233, 2130969412
        };
        public static final int[] attrsGroupAc = new int[]{
                16842931, 16842996, 16842997, 16843137
        };
        public static final int[] attrsGroupAd = new int[]{
                16843436, 16843437
        };
        public static final int[] attrsGroupAe = new int[]{
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        public static final int[] attrsGroupAf = new int[]{
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968626,
                2130968803, 2130969040, 2130969041, 2130969310, 2130969410, 2130969580
        };
        public static final int[] attrsGroupAg = new int[]{
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969355,
                2130969461
        };
        public static final int[] attrsGroupAh = new int[]{
                16843126, 16843465, 2130969318
        };
        public static final int[] attrsGroupAi = new int[]{
                2130969448
        };
        public static final int[] attrsGroupAj = new int[]{
                2130969320, 2130969326
        };
        public static final int[] attrsGroupAk = new int[]{
                16842970, 16843039, 16843296, 16843364, 2130968757, 2130968795, 2130968864,
                2130969011, 2130969042, 2130969093, 2130969362, 2130969363, 2130969395, 2130969396, 2130969462,
                2130969470, 2130969608
        };
        public static final int[] attrsGroupAl = new int[]{
                16842930, 16843126, 16843131, 16843362, 2130969350
        };
        public static final int[] attrsGroupAm = new int[]{
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int[] attrsGroupAn = new int[]{
                16843161
        };
        public static final int[] attrsGroupAo = new int[]{
                16843044, 16843045, 16843074, 2130969415, 2130969432, 2130969472, 2130969473,
                2130969475, 2130969550, 2130969551, 2130969552, 2130969584, 2130969591, 2130969592
        };
        public static final int[] attrsGroupAp = new int[]{
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130968993, 2130969002, 2130969508, 2130969537
        };
        public static final int[] attrsGroupAq = new int[]{
                16842927, 16843072, 2130968700, 2130968765, 2130968766, 2130968804, 2130968805,
                2130968806, 2130968807, 2130968808, 2130968809, 2130969189, 2130969190, 2130969225, 2130969234,
                2130969299, 2130969300, 2130969350, 2130969463, 2130969464, 2130969465, 2130969562, 2130969564,
                2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969571, 2130969572
        };
        public static final int[] attrsGroupAr = new int[]{
                16842752, 16842970, 2130969322, 2130969325, 2130969542
        };
        public static final int[] attrsGroupAs = new int[]{
                16842964, 2130968655, 2130968656
        };
        public static final int[] attrsGroupAt = new int[]{
                16842960, 16842994, 16842995
        };

        private styleable() {
        }
    }
}
