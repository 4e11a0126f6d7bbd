/*
 * Keeps one ProgrammerCalculatorModel inside an androidx ViewModel so it outlives configuration
 * changes; getModel returns the held instance itself, resetModel replaces it with a new one, and
 * saveModel stores newModel.createCopy() rather than the caller's reference.
 */
package com.torlanix.app.calculatorup.model.viewmodel;

import androidx.lifecycle.ViewModel;

import com.torlanix.app.calculatorup.model.ProgrammerCalculatorModel;

/**
 * 程序员计算器的ViewModel
 * 负责保存和管理ProgrammerCalculatorModel
 */
public class ProgrammerCalculatorViewModel extends ViewModel {
    private ProgrammerCalculatorModel model;

    public ProgrammerCalculatorViewModel() {
        this.model = new ProgrammerCalculatorModel();
    }

    public ProgrammerCalculatorModel getModel() {
        return model;
    }

    /**
     * 重置模型
     */
    public void resetModel() {
        this.model = new ProgrammerCalculatorModel();
    }

    /**
     * 保存模型
     */
    public void saveModel(ProgrammerCalculatorModel newModel) {
        this.model = newModel.createCopy();
    }
}
