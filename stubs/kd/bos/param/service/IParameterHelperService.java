// Stand-in for the host platform's parameter service (not shipped).
package kd.bos.param.service;

public interface IParameterHelperService {

    long getParamRootOrgId();
}
