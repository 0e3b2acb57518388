package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

public final class Skill {
    public String name;
    public String code;
    public int tier;
    public String category;
    public String group;
    public String subtype;
    public String alias;
    public String source;
    public String target;
    private String formula;
    public int cost;
    public int maxLevel;
    public double[] baseValues;
    public double[] growthValues;
    public String[] options;
    public static Vector registry = new Vector();

    public Skill(String name, String code, int formulaExpr, String catCode, int maxLevel, int level, double[] reqIds) {
        this(name, code, formulaExpr, catCode, null, 0, null, 0, maxLevel, level, reqIds);
    }

    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, int formulaCode, int maxLevel, int level, double[] reqIds) {
        this(name, code, formulaExpr, catCode, aliasCode, formulaCode, null, 0, maxLevel, level, reqIds);
    }

    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, int formulaCode, int maxLevel, int level, double[] reqIds, double[] descriptions) {
        this(name, code, 1, catCode, aliasCode, formulaCode, null, 0, maxLevel, level, reqIds, descriptions);
    }

    // Non-zero integer codes are stored as strings; zero becomes null
    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, int formulaCode, String aliasCode2, int maxLevel, int level, int maxLevel2, double[] reqIds) {
        this(name, code, formulaExpr, catCode, aliasCode, (formulaCode != 0) ? String.valueOf(formulaCode) : null, aliasCode2, (maxLevel != 0) ? String.valueOf(maxLevel) : null, level, maxLevel2, reqIds, null);
    }

    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, int formulaCode, String aliasCode2, int maxLevel, int level, int maxLevel2, double[] reqIds, double[] descriptions) {
        this(name, code, formulaExpr, catCode, aliasCode, (formulaCode != 0) ? String.valueOf(formulaCode) : null, aliasCode2, (maxLevel != 0) ? String.valueOf(maxLevel) : null, level, maxLevel2, reqIds, descriptions);
    }

    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, int formulaCode, String aliasCode2, int maxLevel, String subCode, int level, int controlType, int maxLevel2, double[] reqIds) {
        this(name, code, formulaExpr, catCode, aliasCode, (formulaCode != 0) ? String.valueOf(formulaCode) : null, aliasCode2, (maxLevel != 0) ? String.valueOf(maxLevel) : null, subCode, (level != 0) ? String.valueOf(level) : null, controlType, maxLevel2, reqIds, null, null);
    }

    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, int formulaCode, String aliasCode2, int maxLevel, String subCode, int level, int controlType, int maxLevel2, double[] reqIds, double[] descriptions) {
        this(name, code, formulaExpr, catCode, aliasCode, (formulaCode != 0) ? String.valueOf(formulaCode) : null, aliasCode2, (maxLevel != 0) ? String.valueOf(maxLevel) : null, subCode, (level != 0) ? String.valueOf(level) : null, controlType, maxLevel2, reqIds, descriptions, null);
    }

    // With enum options
    public Skill(String name, String code, int formulaExpr, String catCode, int maxLevel, int level, double[] reqIds, String[] enumValues) {
        this(name, code, 3, catCode, null, null, null, null, null, null, 3, 0, null, null, enumValues);
    }

    // With enum options and category
    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, int formulaCode, int maxLevel, int level, double[] reqIds, String[] enumValues) {
        this(name, code, formulaExpr, catCode, aliasCode, (formulaCode != 0) ? String.valueOf(formulaCode) : null, null, null, null, null, 3, 0, reqIds, null, enumValues);
    }

    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, String subCode, int maxLevel, int level, double[] reqIds) {
        this(name, code, formulaExpr, catCode, aliasCode, subCode, null, null, maxLevel, 0, reqIds, null);
    }

    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, String subCode, String rangeLow, String rangeHigh, int controlType, int level, double[] reqIds) {
        this(name, code, 1, catCode, aliasCode, subCode, rangeLow, rangeHigh, null, null, 1, 0, null, null, null);
    }

    private Skill(String name, String code, int formulaExpr, String catCode, String aliasCode, String subCode, String rangeLow, String rangeHigh, int controlType, int level, double[] reqIds, double[] descriptions) {
        this(name, code, formulaExpr, catCode, aliasCode, subCode, rangeLow, rangeHigh, null, null, controlType, level, reqIds, descriptions, null);
    }

    // Assigns every field; the other constructors delegate here
    public Skill(String name, String code, int formulaExpr, String catCode, String aliasCode,
            String subCode, String rangeLow, String rangeHigh,
            String description, String defaultVal,
            int controlType, int level, double[] reqIds,
            double[] descriptions, String[] enumValues) {
        this.name = name;
        this.code = code;
        this.formula = catCode;
        this.tier = formulaExpr;
        this.category = aliasCode;
        this.alias = subCode;
        this.group = rangeLow;
        this.source = rangeHigh;
        this.subtype = description;
        this.target = defaultVal;
        this.cost = controlType;
        this.maxLevel = level;
        this.baseValues = reqIds;
        this.growthValues = descriptions;
        this.options = enumValues;
    }

    // "x1".."x3" refer to the given inputs; anything else is parsed as a number
    private static double evaluateTerm(String term, String[] input) {
        String expr = term.trim();
        String valStr = expr;
        if (valStr.equals("x1") && input.length > 0) {
            valStr = input[0];
        } else if (valStr.equals("x2") && input.length > 1) {
            valStr = input[1];
        } else if (valStr.equals("x3") && input.length > 2) {
            valStr = input[2];
        }
        if (valStr != null) {
            try {
                return new Double(valStr).doubleValue();
            } catch (NumberFormatException e) {
                return 0.0;
            }
        }
        return 0.0;
    }

    // Multiplies the '*'-separated terms of the formula; a positive product yields its integer part plus one
    public final int evaluate(String[] input) {
        double product = 1.0;
        StringTokenizer tokenizer = new StringTokenizer(this.formula, "*");
        while (tokenizer.hasMoreTokens()) {
            double val = evaluateTerm(tokenizer.nextToken(), input);
            product *= val;
        }
        if (product > 0.0) {
            return (int) product + 1;
        }
        return 0;
    }

    public final static Skill findByName(String name) {
        for (int i = 0; i < registry.size(); i++) {
            Skill skill;
            if ((skill = (Skill)registry.elementAt(i)).name.equals(name)) {
                return skill;
            }
        }
        return null;
    }

    public final static Skill findByCode(String code) {
        for (int i = 0; i < registry.size(); i++) {
            Skill skill;
            if ((skill = (Skill)registry.elementAt(i)).code.equals(code)) {
                return skill;
            }
        }
        return null;
    }

    // runs each registered provider in turn until one computes the study
    public final static boolean calculate(Vector providers, Resolver resolver, String name, BarSeries bars, DataSeries out, String[] params) {
        for (int i = 0; i < providers.size(); i++) {
            if (((Indicator)providers.elementAt(i)).calculate(resolver, name, bars, out, params)) {
                return true;
            }
        }
        return false;
    }

    public final static void register(Indicator provider) {
        Skill[] defs = provider.getDefinitions();
        for (int i = 0; i < defs.length; i++) {
            registry.addElement(defs[i]);
        }
    }
}
