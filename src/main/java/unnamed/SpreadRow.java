package unnamed;

import java.awt.Choice;
import java.awt.Panel;

public final class SpreadRow extends Panel
{

    public NumericTextField quantityField;
    public Choice marketChoice;
    public Choice operatorChoice;

    public SpreadRow()
    {
        quantityField = new NumericTextField(5);
        quantityField.setText("1");
        add(quantityField);
        marketChoice = new Choice();
        for(int i = 0; i < SpreadDialog.getMarketNames().length; i++)
            marketChoice.add(SpreadDialog.getMarketNames()[i]);

        add(marketChoice);
        operatorChoice = new Choice();
        for(int i = 0; i < SpreadDialog.getOperators().length; i++)
            operatorChoice.add(SpreadDialog.getOperators()[i]);

        add(operatorChoice);
    }
}
