// Stand-in for JEI's RecipeIngredientRole: what an ingredient is to a recipe.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
