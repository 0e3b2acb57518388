package unnamed;

import java.awt.Choice;
import java.awt.Panel;

public final class SpreadRow extends Panel
{

    public NumericTextField quantityField;
    public Choice periodChoice;
    public Choice typeChoice;

    public SpreadRow()
    {
        quantityField = new NumericTextField(5);
        quantityField.setText("1");
        add(quantityField);
        periodChoice = new Choice();
        for(int i = 0; i < SpreadDialog.getMarketNames().length; i++)
            periodChoice.add(SpreadDialog.getMarketNames()[i]);

        add(periodChoice);
        typeChoice = new Choice();
        for(int i = 0; i < SpreadDialog.getOperators().length; i++)
            typeChoice.add(SpreadDialog.getOperators()[i]);

        add(typeChoice);
    }
}
