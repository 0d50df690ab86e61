// Stand-in for the Paper API (see README.md): an attribute's base value.
package org.bukkit.attribute;

/** The value of an attribute on one entity. */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
}
