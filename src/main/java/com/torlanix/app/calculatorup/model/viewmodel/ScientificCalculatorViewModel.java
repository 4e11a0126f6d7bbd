/*
 * Keeps one ScientificCalculatorModel inside an androidx ViewModel so it outlives configuration
 * changes; getModel returns the held instance itself, resetModel replaces it with a new one, and
 * saveModel stores newModel.createCopy() rather than the caller's own reference.
 */
package com.torlanix.app.calculatorup.model.viewmodel;

import androidx.lifecycle.ViewModel;

import com.torlanix.app.calculatorup.model.ScientificCalculatorModel;

/**
 * 科学计算器的ViewModel
 * 负责保存和管理ScientificCalculatorModel
 */
public class ScientificCalculatorViewModel extends ViewModel {
    private ScientificCalculatorModel model;
    
    public ScientificCalculatorViewModel() {
        this.model = new ScientificCalculatorModel();
    }
    
    public ScientificCalculatorModel getModel() {
        return model;
    }
    
    /**
     * 重置模型
     */
    public void resetModel() {
        this.model = new ScientificCalculatorModel();
    }
    
    /**
     * 保存模型
     */
    public void saveModel(ScientificCalculatorModel newModel) {
        this.model = newModel.createCopy();
    }
}
