/*
 * Holds the definitions of named studies: a short and long name, a line count, up to three
 * labelled parameters with string defaults, a '*'-separated formula, plot settings, and optional
 * levels, range and line names. Providers contribute definitions through register, which appends
 * them to one static registry shared by the whole program. findByName and findByLongName scan that
 * registry in insertion order. calculate passes a study request along a list of providers until
 * one handles it, and evaluate turns the formula plus parameter values into an int. The
 * constructor overloads all funnel into the fifteen-argument constructor.
 */
package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

public final class Skill {
    public String name;
    public String longName;
    public int lineCount;
    public String param1Label;
    public String param2Label;
    public String param3Label;
    public String param1Default;
    public String param2Default;
    public String param3Default;
    /**
     * Only evaluate reads this; it is split on '*', so the formula is a product of terms, each a
     * literal number or one of x1, x2, x3.
     */
    private String formula;
    public int plotStyle;
    public int flags;
    public double[] levels;
    public double[] range;
    public String[] lineNames;
    /**
     * Filled only by register, in provider order, and never cleared, so registering one provider
     * twice stores its definitions twice; the lookups cast every element back to Skill, so it must
     * hold nothing else.
     */
    public static Vector registry = new Vector();

    public Skill(String name, String longName, int lineCount, String formula, int plotStyle, int flags, double[] levels) {
        this(name, longName, lineCount, formula, null, 0, null, 0, plotStyle, flags, levels);
    }

    public Skill(String name, String longName, int lineCount, String formula, String param1Label, int param1Default, int plotStyle, int flags, double[] levels) {
        this(name, longName, lineCount, formula, param1Label, param1Default, null, 0, plotStyle, flags, levels);
    }

    public Skill(String name, String longName, int lineCount, String formula, String param1Label, int param1Default, int plotStyle, int flags, double[] levels, double[] range) {
        this(name, longName, 1, formula, param1Label, param1Default, null, 0, plotStyle, flags, levels, range);
    }

    // Non-zero integer codes are stored as strings; zero becomes null
    public Skill(String name, String longName, int lineCount, String formula, String param1Label, int param1Default, String param2Label, int param2Default, int plotStyle, int flags, double[] levels) {
        this(name, longName, lineCount, formula, param1Label, (param1Default != 0) ? String.valueOf(param1Default) : null, param2Label, (param2Default != 0) ? String.valueOf(param2Default) : null, plotStyle, flags, levels, null);
    }

    public Skill(String name, String longName, int lineCount, String formula, String param1Label, int param1Default, String param2Label, int param2Default, int plotStyle, int flags, double[] levels, double[] range) {
        this(name, longName, lineCount, formula, param1Label, (param1Default != 0) ? String.valueOf(param1Default) : null, param2Label, (param2Default != 0) ? String.valueOf(param2Default) : null, plotStyle, flags, levels, range);
    }

    public Skill(String name, String longName, int lineCount, String formula, String param1Label, int param1Default, String param2Label, int param2Default, String param3Label, int param3Default, int plotStyle, int flags, double[] levels) {
        // The same zero-to-null rule applies to all three parameters, for example 14 becomes "14"
        // and 0 becomes null, so an int overload cannot set a default of zero; range and line
        // names stay null.
        this(name, longName, lineCount, formula, param1Label, (param1Default != 0) ? String.valueOf(param1Default) : null, param2Label, (param2Default != 0) ? String.valueOf(param2Default) : null, param3Label, (param3Default != 0) ? String.valueOf(param3Default) : null, plotStyle, flags, levels, null, null);
    }

    public Skill(String name, String longName, int lineCount, String formula, String param1Label, int param1Default, String param2Label, int param2Default, String param3Label, int param3Default, int plotStyle, int flags, double[] levels, double[] range) {
        this(name, longName, lineCount, formula, param1Label, (param1Default != 0) ? String.valueOf(param1Default) : null, param2Label, (param2Default != 0) ? String.valueOf(param2Default) : null, param3Label, (param3Default != 0) ? String.valueOf(param3Default) : null, plotStyle, flags, levels, range, null);
    }

    // With line names
    public Skill(String name, String longName, int lineCount, String formula, int plotStyle, int flags, double[] levels, String[] lineNames) {
        this(name, longName, 3, formula, null, null, null, null, null, null, 3, 0, null, null, lineNames);
    }

    // With line names and one parameter
    public Skill(String name, String longName, int lineCount, String formula, String param1Label, int param1Default, int plotStyle, int flags, double[] levels, String[] lineNames) {
        this(name, longName, lineCount, formula, param1Label, (param1Default != 0) ? String.valueOf(param1Default) : null, null, null, null, null, 3, 0, levels, null, lineNames);
    }

    public Skill(String name, String longName, int lineCount, String formula, String param1Label, String param1Default, int plotStyle, int flags, double[] levels) {
        this(name, longName, lineCount, formula, param1Label, param1Default, null, null, plotStyle, 0, levels, null);
    }

    public Skill(String name, String longName, int lineCount, String formula, String param1Label, String param1Default, String param2Label, String param2Default, int plotStyle, int flags, double[] levels) {
        this(name, longName, 1, formula, param1Label, param1Default, param2Label, param2Default, null, null, 1, 0, null, null, null);
    }

    private Skill(String name, String longName, int lineCount, String formula, String param1Label, String param1Default, String param2Label, String param2Default, int plotStyle, int flags, double[] levels, double[] range) {
        this(name, longName, lineCount, formula, param1Label, param1Default, param2Label, param2Default, null, null, plotStyle, flags, levels, range, null);
    }

    // Assigns every field; the other constructors delegate here
    public Skill(String name, String longName, int lineCount, String formula, String param1Label,
            String param1Default, String param2Label, String param2Default,
            String param3Label, String param3Default,
            int plotStyle, int flags, double[] levels,
            double[] range, String[] lineNames) {
        // The arrays are kept by reference, so later changes the caller makes to levels, range or
        // lineNames show through this object.
        this.name = name;
        this.longName = longName;
        this.formula = formula;
        this.lineCount = lineCount;
        this.param1Label = param1Label;
        this.param1Default = param1Default;
        this.param2Label = param2Label;
        this.param2Default = param2Default;
        this.param3Label = param3Label;
        this.param3Default = param3Default;
        this.plotStyle = plotStyle;
        this.flags = flags;
        this.levels = levels;
        this.range = range;
        this.lineNames = lineNames;
    }

    // "x1".."x3" refer to the given inputs; anything else is parsed as a number
    private static double evaluateTerm(String term, String[] input) {
        // Trimming lets a term such as " x2 " still match its placeholder.
        String valStr = term.trim();
        // When the input is too short, the term stays the literal text "x1", which then fails to
        // parse and counts as 0.0.
        if (valStr.equals("x1") && input.length > 0) {
            valStr = input[0];
        } else if (valStr.equals("x2") && input.length > 1) {
            valStr = input[1];
        } else if (valStr.equals("x3") && input.length > 2) {
            valStr = input[2];
        }
        // An input element can be null; this check keeps it from the Double constructor, which
        // would throw NullPointerException, not NumberFormatException.
        if (valStr != null) {
            try {
                return new Double(valStr).doubleValue();
            } catch (NumberFormatException e) {
                // Unparsable text counts as 0.0, which zeroes the whole product in evaluate.
                return 0.0;
            }
        }
        return 0.0;
    }

    // Multiplies the '*'-separated terms of the formula; a positive product yields its integer part plus one
    public final int evaluate(String[] input) {
        // An empty formula yields no tokens, leaving the product at 1.0 and a result of 2. For
        // formula "x1*2" with input {"14"}, the product is 28.0 and the result is 29. For "x1*x2"
        // with {"2.5","3"}, 7.5 truncates to 7 and the result is 8.
        double product = 1.0;
        StringTokenizer tokenizer = new StringTokenizer(this.formula, "*");
        while (tokenizer.hasMoreTokens()) {
            double val = evaluateTerm(tokenizer.nextToken(), input);
            product *= val;
        }
        // A zero or negative product, including one zeroed by an unparsable term, returns 0. A
        // product beyond the int range casts to Integer.MAX_VALUE, and adding one then wraps to
        // Integer.MIN_VALUE.
        if (product > 0.0) {
            return (int) product + 1;
        }
        return 0;
    }

    public final static Skill findByName(String name) {
        // A linear scan in which the first match wins, so a definition registered earlier hides a
        // later one with the same name; returns null when nothing matches, and throws if a
        // registered Skill has a null name.
        for (int i = 0; i < registry.size(); i++) {
            Skill skill;
            if ((skill = (Skill)registry.elementAt(i)).name.equals(name)) {
                return skill;
            }
        }
        return null;
    }

    /**
     * Same scan and first-match rule as findByName, but compared on longName.
     */
    public final static Skill findByLongName(String longName) {
        for (int i = 0; i < registry.size(); i++) {
            Skill skill;
            if ((skill = (Skill)registry.elementAt(i)).longName.equals(longName)) {
                return skill;
            }
        }
        return null;
    }

    // runs each registered provider in turn until one computes the study
    public final static boolean calculate(Vector providers, Resolver resolver, String name, BarSeries bars, DataSeries out, String[] params) {
        // List order sets priority, and every element must be an Indicator. Returns false when the
        // list is empty or no provider accepts the name.
        for (int i = 0; i < providers.size(); i++) {
            if (((Indicator)providers.elementAt(i)).calculate(resolver, name, bars, out, params)) {
                return true;
            }
        }
        return false;
    }

    public final static void register(Indicator provider) {
        // Definitions are appended in array order after those of earlier providers, so this must
        // run before any lookup can find them.
        Skill[] defs = provider.getDefinitions();
        for (int i = 0; i < defs.length; i++) {
            registry.addElement(defs[i]);
        }
    }
}
