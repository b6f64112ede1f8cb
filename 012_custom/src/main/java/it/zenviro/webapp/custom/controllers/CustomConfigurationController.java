package it.zenviro.webapp.custom.controllers;

import java.io.Serializable;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

/**
 *
 * Erogato come bean CDI in ambito applicativo definisce caratteristiche di configurazione.
 *
 * Per esempio indica se si comporterà in modalità GetcEmu o LooCup.
 */
@Named
@ApplicationScoped
public class CustomConfigurationController implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Indica se viene emulato il comportamento LooCup, oppure quello GetcEmu.
     *
     */
    private Boolean loocupBehaviour = true;


    /**
     * Ritorna loocupBehaviour.
     *
     * @return the loocupBehaviour
     */
    public Boolean getLoocupBehaviour() {
        return loocupBehaviour;
    }


    /**
     * Consente di impostare loocupBehaviour.
     *
     * @param loocupBehaviour the loocupBehaviour to set
     */
    public void setLoocupBehaviour(Boolean loocupBehaviour) {
        this.loocupBehaviour = loocupBehaviour;
    }

}
